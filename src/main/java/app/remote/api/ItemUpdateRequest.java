package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.response.Category;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends a Category to updateItem and hands the Category in the response to the ApiCallback held by
 * the base class.
 */
public class ItemUpdateRequest extends BaseTask {

    public ItemUpdateRequest(ApiCallback<Category> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call, and both outcomes are forwarded unchanged.
     */
    public void updateItem(Category category) {
        showLoading();
        call = ApiClient.getApiService().updateItem(ApiClient.getJsonHeaders(), category);
        call.enqueue(new ResponseCallback<ApiResponse<Category>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<Category>> call, Response<ApiResponse<Category>> response) {
                ItemUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<Category>> call, Throwable throwable) {
                ItemUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
