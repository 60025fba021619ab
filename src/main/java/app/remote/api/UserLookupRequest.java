package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import callback.ApiCallback;
import com.jalriza.shabrest.model.response.Menu2;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Looks up by name, with the body coming from RequestBodies.bodyWithName. The Menu2 result reaches
 * the base class callback.
 */
public class UserLookupRequest extends BaseTask {

    public UserLookupRequest(ApiCallback<Menu2> callback) {
        super(callback);
    }

    /**
     * Loading is shown first, and both outcomes go unchanged to the base class.
     */
    public void lookupUser(String name) {
        showLoading();
        call = ApiClient.getApiService().lookupUser(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithName(name));
        call.enqueue(new ResponseCallback<ApiResponse<Menu2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<Menu2>> call, Response<ApiResponse<Menu2>> response) {
                UserLookupRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<Menu2>> call, Throwable throwable) {
                UserLookupRequest.this.onFailure(call, throwable);
            }
        });
    }

}
