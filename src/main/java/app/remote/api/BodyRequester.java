/*
 * Follows the same pattern as the other requesters here. send shows loading, builds the editMenu
 * call with JSON headers and enqueues it, so it returns before any response arrives. Both Retrofit
 * callbacks forward to the inherited onFailure and onSuccess with the call unchanged.
 */
package app.remote.api;

import com.jalriza.shabrest.model.response.Menu2;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import okhttp3.RequestBody;

/**
 * Sends a body the caller has already built to editMenu. The Menu2 from the response reaches the
 * callback.
 */
public class BodyRequester extends BaseTask {
    public BodyRequester(ApiCallback<Menu2> callback) {
        super(callback);
    }

    /**
     * The body goes out as given: its content type and fields are set by whoever built it, not
     * here.
     */
    public void send(RequestBody body) {
        showLoading();
        call = ApiClient.getApiService().editMenu(ApiClient.getJsonHeaders(),body);
        call.enqueue(new Callback<ApiResponse<Menu2>>() {
            @Override
            public void onFailure(Call<ApiResponse<Menu2>> call, Throwable t) {
                BodyRequester.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<Menu2>> call, Response<ApiResponse<Menu2>> response) {
                BodyRequester.this.onSuccess(call,response);
            }
        });
    }

}
