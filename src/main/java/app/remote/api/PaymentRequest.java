package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.BranchRequest;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Submits a BranchRequest via submitPayment. The j_2 result goes to the base class callback.
 */
public class PaymentRequest extends BaseTask {

    public PaymentRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown first, and success and failure are forwarded unchanged to the base class.
     */
    public void submitPayment(BranchRequest request) {
        showLoading();
        call = ApiClient.getApiService().submitPayment(ApiClient.getJsonHeaders(), request);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                PaymentRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                PaymentRequest.this.onFailure(call, throwable);
            }
        });
    }

}
