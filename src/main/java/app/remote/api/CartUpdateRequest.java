/*
 * Sends one asynchronous request. Loading is shown first, then the call is stored in the inherited
 * call field and enqueued. Its response and any transport failure are forwarded untouched to the
 * inherited onSuccess and onFailure, which own all result handling.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends a RegistrationRequest to restaurantRegister. The RestaurantAccount in the response reaches the
 * ApiCallback held by the base class.
 */
public class CartUpdateRequest extends BaseTask {

    public CartUpdateRequest(ApiCallback<RestaurantAccount> callback) {
        super(callback);
    }

    /**
     * The RegistrationRequest goes out exactly as the caller built it, with ApiClient's JSON
     * headers. This method returns at once, and the result comes later through the callback.
     */
    public void register(RegistrationRequest registrationRequest) {
        showLoading();
        call = ApiClient.getApiService().restaurantRegister(ApiClient.getJsonHeaders(), registrationRequest);
        call.enqueue(new Callback<ApiResponse<RestaurantAccount>>() {

            @Override
            public void onResponse(Call<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                CartUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantAccount>> call, Throwable throwable) {
                CartUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
