package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends an AuthRequest to fetchBill. The RestaurantAccount result reaches the ApiCallback held by
 * the base class.
 */
public class BillRequest extends BaseTask {

    public BillRequest(ApiCallback<RestaurantAccount> callback) {
        super(callback);
    }

    /**
     * Loading is shown before sending, and success and failure are forwarded unchanged.
     */
    public void fetchBill(AuthRequest authRequest) {
        showLoading();
        call = ApiClient.getApiService().fetchBill(ApiClient.getJsonHeaders(), authRequest);
        call.enqueue(new ResponseCallback<ApiResponse<RestaurantAccount>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                BillRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<RestaurantAccount>> call, Throwable throwable) {
                BillRequest.this.onFailure(call, throwable);
            }
        });
    }

}
