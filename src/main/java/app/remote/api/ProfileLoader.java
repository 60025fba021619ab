/*
 * Fetches the restaurant settings as a ProfileResponse. loadProfile sends only ApiClient's JSON
 * headers, with no body or parameters, then stores the call in the inherited field and enqueues
 * it. Retrofit's failure and response are forwarded to BaseTask's onFailure and onSuccess.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.ProfileResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileLoader extends BaseTask{

    public ProfileLoader(ApiCallback<ProfileResponse> callback) {
        super(callback);
    }

    /**
     * Calling again replaces the stored call with a new one.
     */
    public void loadProfile(){
        showLoading();
        call = ApiClient.getApiService().getRestaurantSettings(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<ProfileResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<ProfileResponse>> call, Throwable t) {
                ProfileLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ProfileResponse>> call,
                    Response<ApiResponse<ProfileResponse>> response) {
                ProfileLoader.this.onSuccess(call, response);
            }
        });
    }
}
