package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.OrderStatusRequest;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends an OrderStatusRequest to applyDiscount. The j_2 result goes to the ApiCallback held by the
 * base class.
 */
public class DiscountApplyRequest extends BaseTask {

    public DiscountApplyRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call, and both outcomes are forwarded unchanged to the base
     * class.
     */
    public void applyDiscount(OrderStatusRequest orderStatusRequest) {
        showLoading();
        call = ApiClient.getApiService().applyDiscount(ApiClient.getJsonHeaders(), orderStatusRequest);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                DiscountApplyRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                DiscountApplyRequest.this.onFailure(call, throwable);
            }
        });
    }

}
