/*
 * Runs a single asynchronous request. Loading is shown, the call is stored in the inherited call
 * field and enqueued, and both outcomes are forwarded unchanged to the inherited onSuccess and
 * onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.Category;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends a Category to addCategory and hands the Category in the response to the ApiCallback held by
 * the base class.
 */
public class ItemUpdateRequest extends BaseTask {

    public ItemUpdateRequest(ApiCallback<Category> callback) {
        super(callback);
    }

    /**
     * One Category type serves as both the request body and the expected response payload. The
     * category is sent as given.
     */
    public void addCategory(Category category) {
        showLoading();
        call = ApiClient.getApiService().addCategory(ApiClient.getJsonHeaders(), category);
        call.enqueue(new Callback<ApiResponse<Category>>() {

            @Override
            public void onResponse(Call<ApiResponse<Category>> call, Response<ApiResponse<Category>> response) {
                ItemUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<Category>> call, Throwable throwable) {
                ItemUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
