package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.OrderRequest;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Submits an OrderRequest via submitOrder. The j_2 result goes to the base class callback.
 */
public class OrderSubmitRequest extends BaseTask {

    public OrderSubmitRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown first. The success response and any failure throwable are then forwarded to
     * the base class unchanged.
     */
    public void submitOrder(OrderRequest orderRequest) {
        showLoading();
        call = ApiClient.getApiService().submitOrder(ApiClient.getJsonHeaders(), orderRequest);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                OrderSubmitRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                OrderSubmitRequest.this.onFailure(call, throwable);
            }
        });
    }

}
