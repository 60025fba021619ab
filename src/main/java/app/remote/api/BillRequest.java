/*
 * Wraps a single asynchronous Retrofit call. Loading is shown before the call is built, and the
 * built call is kept in the inherited call field before it is enqueued. The response and any
 * network failure are then handed unchanged to the inherited onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends an AuthRequest to verifyOtpForResetPassword. The RestaurantAccount result reaches the ApiCallback held by
 * the base class.
 */
public class BillRequest extends BaseTask {

    public BillRequest(ApiCallback<RestaurantAccount> callback) {
        super(callback);
    }

    /**
     * The AuthRequest is sent as given, together with ApiClient's JSON headers. Nothing is
     * returned here, since the outcome arrives later through the inherited handlers.
     */
    public void verifyResetOtp(AuthRequest authRequest) {
        showLoading();
        call = ApiClient.getApiService().verifyOtpForResetPassword(ApiClient.getJsonHeaders(), authRequest);
        call.enqueue(new Callback<ApiResponse<RestaurantAccount>>() {

            @Override
            public void onResponse(Call<ApiResponse<RestaurantAccount>> call, Response<ApiResponse<RestaurantAccount>> response) {
                BillRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantAccount>> call, Throwable throwable) {
                BillRequest.this.onFailure(call, throwable);
            }
        });
    }

}
