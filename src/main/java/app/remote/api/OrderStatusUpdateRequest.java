package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.RestaurantUserRequest;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Posts a RestaurantUserRequest to updateOrderStatus. The j_2 result reaches the ApiCallback held
 * by the base class.
 */
public class OrderStatusUpdateRequest extends BaseTask {

    public OrderStatusUpdateRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call, and both outcomes are forwarded unchanged to the base
     * class.
     */
    public void fetchOrderStatus(RestaurantUserRequest userRequest) {
        showLoading();
        call = ApiClient.getApiService().updateOrderStatus(ApiClient.getJsonHeaders(), userRequest);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                OrderStatusUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                OrderStatusUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
