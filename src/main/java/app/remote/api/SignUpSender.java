/*
 * updateOwner fills in the sign-up method from preferences, sends the request to updateRestOwner
 * with JSON headers and enqueues it. Both results go to the inherited handlers, which get the
 * ApiCallback from the constructor.
 */
package app.remote.api;

import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;

/**
 * Sends an owner update and returns the RestaurantInfo3 from the response through the callback.
 */
public class SignUpSender extends BaseTask {
    public SignUpSender(ApiCallback<RestaurantInfo3> callback) {
        super(callback);
    }

    public void updateOwner(AuthRequest request) {
        showLoading();
        // The stored signUpMethod replaces whatever the caller set on the request. With nothing
        // stored, the default empty string is what gets sent.
        String mth = AppPreferences.getInstance().getValue("signUpMethod", "");
        // The caller's request object is changed in place, so the caller sees the new sign-up
        // method after this call.
        request.setSignUpMethod(mth);
        call = ApiClient.getApiService().updateRestOwner(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<RestaurantInfo3>>() {
            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo3>> call, Throwable t) {
                SignUpSender.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo3>> call, Response<ApiResponse<RestaurantInfo3>> response) {
                SignUpSender.this.onSuccess(call,response);
            }
        });
    }

}
