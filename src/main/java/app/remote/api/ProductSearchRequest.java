package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.CategoryLimitResponse;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Fetches the categories of one menu. The CategoryLimitResponse result reaches the ApiCallback
 * held by the base class.
 */
public class ProductSearchRequest extends BaseTask {

    public ProductSearchRequest(ApiCallback<CategoryLimitResponse> callback) {
        super(callback);
    }

    /**
     * The menu id is sent as given. Loading is shown before the call, and both outcomes go to the
     * base class.
     */
    public void fetchCategories(String menuId) {
        showLoading();
        call = ApiClient.getApiService().getCategoryList(ApiClient.getJsonHeaders(), menuId);
        call.enqueue(new Callback<ApiResponse<CategoryLimitResponse>>() {

            @Override
            public void onResponse(Call<ApiResponse<CategoryLimitResponse>> call, Response<ApiResponse<CategoryLimitResponse>> response) {
                ProductSearchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<CategoryLimitResponse>> call, Throwable throwable) {
                ProductSearchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
