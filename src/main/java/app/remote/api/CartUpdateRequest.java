package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends a RegistrationRequest to updateCart. The RestaurantAccount in the response reaches the
 * ApiCallback held by the base class.
 */
public class CartUpdateRequest extends BaseTask {

    public CartUpdateRequest(ApiCallback<RestaurantAccount> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call is built, and success and failure are forwarded unchanged.
     */
    public void updateCart(RegistrationRequest registrationRequest) {
        showLoading();
        call = ApiClient.getApiService().updateCart(ApiClient.getJsonHeaders(), registrationRequest);
        call.enqueue(new ResponseCallback<ApiResponse<RestaurantAccount>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                CartUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<RestaurantAccount>> call, Throwable throwable) {
                CartUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
