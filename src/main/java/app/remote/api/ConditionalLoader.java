/*
 * Loads the restaurant profile from one of two endpoints, chosen by a stored flag. When
 * AppPreferences reports isUpdated, the owner profile is requested; otherwise the admin profile
 * for the stored user id is requested. The chosen call is enqueued, and both outcomes go to the
 * inherited onFailure and onSuccess.
 */
package app.remote.api;

import com.jalriza.shabrest.model.response.RestaurantInfo3;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;

public class ConditionalLoader extends BaseTask {

    public ConditionalLoader(ApiCallback<RestaurantInfo3> callback) {
        super(callback);
    }

    public void load() {
       showLoading();
       if (AppPreferences.getInstance().isUpdated()) {
           call = ApiClient.getApiService().getRestOwnerProfile(ApiClient.getJsonHeaders());
       } else {
           call = ApiClient.getApiService().getRestAdminProfile(ApiClient.getJsonHeaders(),AppPreferences.getInstance().getUserId());
       }
       // If the service gives back no call, nothing is enqueued and neither callback runs after
       // showLoading.
       if (call == null) {
           return;
       }
       call.enqueue(new Callback<ApiResponse<RestaurantInfo3>>() {
           @Override
           public void onFailure(Call<ApiResponse<RestaurantInfo3>> call, Throwable t) {
               ConditionalLoader.this.onFailure(call,t);
           }

           @Override
           public void onResponse(Call<ApiResponse<RestaurantInfo3>> call, Response<ApiResponse<RestaurantInfo3>> response) {
               ConditionalLoader.this.onSuccess(call,response);
           }
       });
    }

}
