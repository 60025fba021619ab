/*
 * Submits a new password with a user auth request. setNewPassword signals loading, stores the call
 * so cancel can stop it, and enqueues it. BaseTask reports failures and non-success statuses as
 * errors.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.UserAuthRequest;

/**
 * Sends a UserAuthRequest through setNewPassword. BaseTask turns status 1 into success and
 * anything else into an error.
 */
public class PaymentSubmitter extends BaseTask {

    public PaymentSubmitter(ApiCallback<com.google.gson.JsonObject> view) {
        super(view);
    }
    public void setNewPassword(UserAuthRequest requestBody) {
        showLoading();
        // The request body goes out as given; nothing in it is checked or changed before sending.
        call = ApiClient.getApiService().setNewPassword(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<com.google.gson.JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<com.google.gson.JsonObject>> call, Throwable t) {
                // Qualified because this anonymous Callback has its own onFailure, which an
                // unqualified call would re-enter.
                PaymentSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<com.google.gson.JsonObject>> call, Response<ApiResponse<com.google.gson.JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
