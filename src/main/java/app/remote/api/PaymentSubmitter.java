package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.request.UserAuthRequest;

/**
 * Sends a UserAuthRequest through authenticateUser. BaseTask turns status 1 into success and
 * anything else into an error.
 */
public class PaymentSubmitter extends BaseTask {

    public PaymentSubmitter(ApiCallback<com.google.gson.j_2> view) {
        super(view);
    }
    public void submitPayment(UserAuthRequest requestBody) {
        showLoading();
        // Assigned before enqueue so that cancel can stop the call as soon as it starts.
        call = ApiClient.getApiService().authenticateUser(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<com.google.gson.j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<com.google.gson.j_2>> call, Throwable t) {
                // Qualified because the anonymous class declares an identical onFailure.
                // Unqualified, it would call itself.
                PaymentSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<com.google.gson.j_2>> call, Response<ApiResponse<com.google.gson.j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
