package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import callback.ApiCallback;
import com.jalriza.shabrest.model.response.CategoryList;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Calls getSettings. The CategoryList result reaches the ApiCallback held by the base class.
 */
public class SettingsFetchRequest extends BaseTask {

    public SettingsFetchRequest(ApiCallback<CategoryList> callback) {
        super(callback);
    }

    /**
     * The request carries no caller input, because its body is built from a fixed string. Loading
     * is shown first, and both outcomes go to the base class.
     */
    public void fetchSettings() {
        showLoading();
        call = ApiClient.getApiService().getSettings(ApiClient.getJsonHeaders(), RequestBodies.toJsonBody(""));
        call.enqueue(new ResponseCallback<ApiResponse<CategoryList>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<CategoryList>> call, Response<ApiResponse<CategoryList>> response) {
                SettingsFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<CategoryList>> call, Throwable throwable) {
                SettingsFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
