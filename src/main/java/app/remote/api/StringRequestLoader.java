package app.remote.api;

import com.jalriza.shabrest.model.response.MenuListResponse;

import callback.ResultCallback;
import app.api.ApiClient;
import app.api.RequestBodies;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Fetches the menu list for one id and passes the MenuListResponse to the callback.
 */
public class StringRequestLoader extends BaseTask {
    public StringRequestLoader(ResultCallback<MenuListResponse> callback) {
        super(callback);
    }

    public void fetch(String id) {
        showLoading();
        // The id travels inside a request body built by RequestBodies, not as a path or query
        // value.
        call = ApiClient.getApiService().getMenu(ApiClient.getJsonHeaders(),RequestBodies.bodyWithId(id));
        call.enqueue(new ApiCallback<ApiResponse<MenuListResponse>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<MenuListResponse>> call, Throwable t) {
                StringRequestLoader.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<MenuListResponse>> call, Response<ApiResponse<MenuListResponse>> response) {
                StringRequestLoader.this.onSuccess(call,response);
            }
        });
    }

}
