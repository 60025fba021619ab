package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.request.RestaurantZoneRequest;

/**
 * Sends a RestaurantZoneRequest through updateRestaurantZone. Success or error is decided by
 * BaseTask from the response status.
 */
public class ProfileUpdater extends BaseTask{

    public ProfileUpdater(ApiCallback<com.google.gson.j_2> view) {
        super(view);
    }

    public void updateProfile(RestaurantZoneRequest requestBody) {
        showLoading();
        // Kept in call so that cancel can abort the update while it is pending.
        call = ApiClient.getApiService().updateRestaurantZone(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<com.google.gson.j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<com.google.gson.j_2>> call, Throwable t) {
                // Must name the outer class. Otherwise this anonymous onFailure would call itself
                // rather than BaseTask's handler.
                ProfileUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<com.google.gson.j_2>> call, Response<ApiResponse<com.google.gson.j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
