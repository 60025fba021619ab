package app.remote.api;

import com.jalriza.shabrest.model.response.Category;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Saves a category and returns the Category from the response through the callback.
 */
public class ResponseSaver extends BaseTask {


    public ResponseSaver(ResultCallback<Category> callback) {
        super(callback);
    }

    public void save(Category category) {
        showLoading();
        // This is kept in the inherited call field before enqueue.
        call =  ApiClient.getApiService().saveCategory(ApiClient.getJsonHeaders(),category);
        call.enqueue(new ApiCallback<ApiResponse<Category>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<Category>> call, Throwable t) {
                ResponseSaver.this.onFailure(call, t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<Category>> call, Response<ApiResponse<Category>> response) {
                ResponseSaver.this.onSuccess(call,response);
            }
        });
    }

}
