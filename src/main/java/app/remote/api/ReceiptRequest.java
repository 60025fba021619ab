package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.CollectionOrderRequest;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends a CollectionOrderRequest to getReceipt. The j_2 result goes to the base class callback.
 */
public class ReceiptRequest extends BaseTask {

    public ReceiptRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call, and success and failure are forwarded unchanged.
     */
    public void fetchReceipt(CollectionOrderRequest orderRequest) {
        showLoading();
        call = ApiClient.getApiService().getReceipt(ApiClient.getJsonHeaders(), orderRequest);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                ReceiptRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                ReceiptRequest.this.onFailure(call, throwable);
            }
        });
    }

}
