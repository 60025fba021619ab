package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.CategoryLimitResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes a category by id and hands the CategoryLimitResponse to the inherited response and
 * failure handlers.
 */
public class ValidateLoader extends BaseTask {

    public ValidateLoader(ApiCallback<CategoryLimitResponse> callback) {
        super(callback);
    }

    public void deleteCategory(String categoryId){
        showLoading();
        // The category id is wrapped by RequestBodies.bodyWithId; it is not checked for null or
        // empty here.
        call = ApiClient.getApiService().deleteCategory(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithId(categoryId));
        call.enqueue(new Callback<ApiResponse<CategoryLimitResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<CategoryLimitResponse>> call, Throwable t) {
                ValidateLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<CategoryLimitResponse>> call,
                    Response<ApiResponse<CategoryLimitResponse>> response) {
                ValidateLoader.this.onSuccess(call, response);
            }
        });
    }
}
