/*
 * Saves an edited Category. save shows loading, sends the category object itself as the body of
 * editCategory with JSON headers, and enqueues the call. The reply, typed as a Category, goes to
 * the inherited onSuccess. A failed call goes to the inherited onFailure.
 */
package app.remote.api;

import com.jalriza.shabrest.model.response.Category;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResponseSaver extends BaseTask {


    public ResponseSaver(ApiCallback<Category> callback) {
        super(callback);
    }

    public void save(Category category) {
        showLoading();
        call =  ApiClient.getApiService().editCategory(ApiClient.getJsonHeaders(),category);
        call.enqueue(new Callback<ApiResponse<Category>>() {
            @Override
            public void onFailure(Call<ApiResponse<Category>> call, Throwable t) {
                ResponseSaver.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<Category>> call, Response<ApiResponse<Category>> response) {
                ResponseSaver.this.onSuccess(call,response);
            }
        });
    }

}
