/*
 * Makes a single asynchronous request. Loading is shown, the call is stored in the inherited call
 * field and enqueued, and its response or failure is forwarded unchanged to the inherited
 * onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.Menu2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Adds a menu by name, with the body coming from RequestBodies.bodyWithName. The Menu2 result
 * reaches the base class callback.
 */
public class UserLookupRequest extends BaseTask {

    public UserLookupRequest(ApiCallback<Menu2> callback) {
        super(callback);
    }

    public void addMenu(String name) {
        showLoading();
        // The name is not checked here and is passed straight into the body builder. Headers come
        // from ApiClient as for every other request.
        call = ApiClient.getApiService().addMenu(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithName(name));
        call.enqueue(new Callback<ApiResponse<Menu2>>() {

            @Override
            public void onResponse(Call<ApiResponse<Menu2>> call, Response<ApiResponse<Menu2>> response) {
                UserLookupRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Menu2>> call, Throwable throwable) {
                UserLookupRequest.this.onFailure(call, throwable);
            }
        });
    }

}
