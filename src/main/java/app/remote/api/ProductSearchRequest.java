package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.response.CategoryLimitResponse;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Searches products by a filter string. The CategoryLimitResponse result reaches the ApiCallback
 * held by the base class.
 */
public class ProductSearchRequest extends BaseTask {

    public ProductSearchRequest(ApiCallback<CategoryLimitResponse> callback) {
        super(callback);
    }

    /**
     * The filter is sent as given. Loading is shown before the call, and both outcomes go to the
     * base class.
     */
    public void searchProducts(String filter) {
        showLoading();
        call = ApiClient.getApiService().searchProducts(ApiClient.getJsonHeaders(), filter);
        call.enqueue(new ResponseCallback<ApiResponse<CategoryLimitResponse>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<CategoryLimitResponse>> call, Response<ApiResponse<CategoryLimitResponse>> response) {
                ProductSearchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<CategoryLimitResponse>> call, Throwable throwable) {
                ProductSearchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
