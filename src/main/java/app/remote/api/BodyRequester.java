package app.remote.api;

import com.jalriza.shabrest.model.response.Menu2;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;
import okhttp3.RequestBody;

/**
 * Sends a body the caller has already built to updateMenu. The Menu2 from the response reaches the
 * callback.
 */
public class BodyRequester extends BaseTask {
    public BodyRequester(ResultCallback<Menu2> callback) {
        super(callback);
    }

    public void send(RequestBody body) {
        showLoading();
        // This is kept in the inherited call field before enqueue.
        call = ApiClient.getApiService().updateMenu(ApiClient.getJsonHeaders(),body);
        call.enqueue(new ApiCallback<ApiResponse<Menu2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<Menu2>> call, Throwable t) {
                BodyRequester.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<Menu2>> call, Response<ApiResponse<Menu2>> response) {
                BodyRequester.this.onSuccess(call,response);
            }
        });
    }

}
