/*
 * Logs a restaurant in by sending the caller's AuthRequest to loginRestaurant with JSON headers.
 * request shows the loading state, stores the call in the inherited call field and enqueues it, so
 * the result arrives later through Retrofit and not as a return value. Both outcomes are forwarded
 * unchanged to the inherited onFailure and onSuccess; the ApiCallback given to the constructor is
 * passed to the base class.
 */
package app.remote.api;

import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountRequester extends BaseTask {

    public AccountRequester(ApiCallback<RestaurantAccount> callback) {
        super(callback);
    }

    public void request(AuthRequest request) {
        showLoading();
        // Each request replaces the inherited call field, so only the latest call stays
        // referenced.
        call = ApiClient.getApiService().loginRestaurant(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<RestaurantAccount>>() {
            @Override
            public void onFailure(Call<ApiResponse<RestaurantAccount>> call, Throwable t) {
                AccountRequester.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                AccountRequester.this.onSuccess(call,response);
            }
        });
    }

}
