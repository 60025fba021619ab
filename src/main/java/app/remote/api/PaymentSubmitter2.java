package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a message to support and hands the JsonObject reply to the inherited response and failure
 * handlers.
 */
public class PaymentSubmitter2 extends BaseTask {
    public PaymentSubmitter2(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void sendToSupport(String name, String email,
                              String subject, String message){
        showLoading();

        // Name, email, subject and message are passed as strings, in that order, to
        // bodyWithContact with no checks here.
        call = ApiClient.getApiService().sendToSupportByRest(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithContact(name, email, subject, message));
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                PaymentSubmitter2.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                PaymentSubmitter2.this.onSuccess(call, response);
            }
        });
    }
}
