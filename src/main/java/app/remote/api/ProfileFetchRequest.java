package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import callback.ApiCallback;
import com.google.gson.j_2;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Fetches the profile. The j_2 result goes to the ApiCallback held by the base class.
 */
public class ProfileFetchRequest extends BaseTask {

    public ProfileFetchRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown before sending, and the body comes from RequestBodies.bodyWithAccessType().
     * Both outcomes go unchanged to the base class handlers.
     */
    public void fetchProfile() {
        showLoading();
        call = ApiClient.getApiService().getProfile(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithAccessType());
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                ProfileFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                ProfileFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
