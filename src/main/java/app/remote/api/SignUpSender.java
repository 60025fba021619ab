package app.remote.api;

import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;
import app.util.AppPreferences;

/**
 * Sends a sign-up request and returns the RestaurantInfo3 from the response through the callback.
 */
public class SignUpSender extends BaseTask {
    public SignUpSender(ResultCallback<RestaurantInfo3> callback) {
        super(callback);
    }

    public void signUp(AuthRequest request) {
        showLoading();
        // The sign-up method comes from preferences, not from the caller, and replaces whatever
        // the request held. It is an empty string when none was saved.
        String mth = AppPreferences.getInstance().getValue("signUpMethod", "");
        request.setSignUpMethod(mth);
        call = ApiClient.getApiService().signUp(ApiClient.getJsonHeaders(), request);
        call.enqueue(new ApiCallback<ApiResponse<RestaurantInfo3>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<RestaurantInfo3>> call, Throwable t) {
                SignUpSender.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<RestaurantInfo3>> call, Response<ApiResponse<RestaurantInfo3>> response) {
                SignUpSender.this.onSuccess(call,response);
            }
        });
    }

}
