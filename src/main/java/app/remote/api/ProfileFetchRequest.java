/*
 * Runs one asynchronous request. Loading is shown, then the call is built, stored in the inherited
 * call field and enqueued. The response and any failure go unchanged to the inherited onSuccess
 * and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Logs the restaurant out. The JsonObject result goes to the ApiCallback held by the base class.
 */
public class ProfileFetchRequest extends BaseTask {

    public ProfileFetchRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void logout() {
        showLoading();
        // The body comes from RequestBodies.bodyWithAccessType, which takes no arguments, so
        // nothing from the caller is sent.
        call = ApiClient.getApiService().logoutRest(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithAccessType());
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ProfileFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                ProfileFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
