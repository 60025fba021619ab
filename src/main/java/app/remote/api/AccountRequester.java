package app.remote.api;

import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Requests an account using an AuthRequest. The RestaurantAccount from the response reaches the
 * callback.
 */
public class AccountRequester extends BaseTask {

    public AccountRequester(ResultCallback<RestaurantAccount> callback) {
        super(callback);
    }

    public void request(AuthRequest request) {
        showLoading();
        // This is stored in the inherited call field before enqueue, so the base task holds the
        // request while it is in flight.
        call = ApiClient.getApiService().requestAccount(ApiClient.getJsonHeaders(), request);
        call.enqueue(new ApiCallback<ApiResponse<RestaurantAccount>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<RestaurantAccount>> call, Throwable t) {
                AccountRequester.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                AccountRequester.this.onSuccess(call,response);
            }
        });
    }

}
