/*
 * Loads the menu list with only the JSON headers and forwards the outcome through BaseTask.
 * fetchMenus signals loading, stores the call so cancel can stop it, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.MenuListResponse;

public class SettingsLoader extends BaseTask {

    public SettingsLoader(ApiCallback<MenuListResponse> view) {
        super(view);
    }

    public void fetchMenus() {
        showLoading();
        // A new call overwrites the stored one, so after a second fetch cancel reaches only the
        // newer request.
        call = ApiClient.getApiService().getMenuList(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<MenuListResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<MenuListResponse>> call, Throwable t) {
                SettingsLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<MenuListResponse>> call, Response<ApiResponse<MenuListResponse>> response) {
                onSuccess(call, response);
            }
        });
    }
}
