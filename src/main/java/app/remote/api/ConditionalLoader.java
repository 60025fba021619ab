package app.remote.api;

import com.jalriza.shabrest.model.response.RestaurantInfo3;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;
import app.util.AppPreferences;

/**
 * Loads restaurant info from one of two endpoints, chosen by the isUpdated flag in preferences.
 */
public class ConditionalLoader extends BaseTask {

    public ConditionalLoader(ResultCallback<RestaurantInfo3> callback) {
        super(callback);
    }

    public void load() {
       showLoading();
       // When the flag is set, no id is sent. Otherwise the stored user id selects the record.
       if (AppPreferences.getInstance().isUpdated()) {
           call = ApiClient.getApiService().getRestaurantInfo(ApiClient.getJsonHeaders());
       } else {
           call = ApiClient.getApiService().getRestaurantInfoById(ApiClient.getJsonHeaders(),AppPreferences.getInstance().getUserId());
       }
       // If no call was produced, nothing is enqueued and no callback fires.
       if (call == null) {
           return;
       }
       call.enqueue(new ApiCallback<ApiResponse<RestaurantInfo3>>() {
           @Override
           public void onFailure(ApiCall<ApiResponse<RestaurantInfo3>> call, Throwable t) {
               ConditionalLoader.this.onFailure(call,t);
           }

           @Override
           public void onSuccess(ApiCall<ApiResponse<RestaurantInfo3>> call, Response<ApiResponse<RestaurantInfo3>> response) {
               ConditionalLoader.this.onSuccess(call,response);
           }
       });
    }

}
