package app.remote.api;

import com.jalriza.shabrest.model.response.MenuListResponse;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes the menu with the given id and passes the MenuListResponse to the callback.
 */
public class StringRequestLoader extends BaseTask {
    public StringRequestLoader(ApiCallback<MenuListResponse> callback) {
        super(callback);
    }

    public void deleteMenu(String menuId) {
        showLoading();
        // The menu id travels inside a request body built by RequestBodies, not as a path or query
        // value.
        call = ApiClient.getApiService().deleteMenu(ApiClient.getJsonHeaders(),RequestBodies.bodyWithId(menuId));
        call.enqueue(new Callback<ApiResponse<MenuListResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<MenuListResponse>> call, Throwable t) {
                StringRequestLoader.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<MenuListResponse>> call, Response<ApiResponse<MenuListResponse>> response) {
                StringRequestLoader.this.onSuccess(call,response);
            }
        });
    }

}
