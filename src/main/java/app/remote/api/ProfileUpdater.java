/*
 * Sends a notification to a single user from a RestaurantZoneRequest. sendNotificationToUser
 * signals loading, stores the call so cancel can stop it, and enqueues it with the JSON headers.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.RestaurantZoneRequest;

/**
 * Sends a RestaurantZoneRequest through sendNotificationToOneUser. Success or error is decided by
 * BaseTask from the response status.
 */
public class ProfileUpdater extends BaseTask{

    public ProfileUpdater(ApiCallback<com.google.gson.JsonObject> view) {
        super(view);
    }

    public void sendNotificationToUser(RestaurantZoneRequest requestBody) {
        showLoading();
        call = ApiClient.getApiService().sendNotificationToOneUser(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<com.google.gson.JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<com.google.gson.JsonObject>> call, Throwable t) {
                // Qualified because this anonymous Callback declares its own onFailure, which an
                // unqualified call would invoke recursively.
                ProfileUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<com.google.gson.JsonObject>> call, Response<ApiResponse<com.google.gson.JsonObject>> response) {
                // In Retrofit a non-2xx reply has a null body, so BaseTask reports it as code 0
                // with no message.
                onSuccess(call, response);
            }
        });
    }
}
