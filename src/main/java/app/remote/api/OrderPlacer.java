/*
 * Adds a sub-category on the server, using the same request type that ItemUpdater sends for
 * deletion. addSubCategory signals loading, keeps the call so cancel can stop it, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.CategoryRequest;

/**
 * Sends a CategoryRequest through addSubCategory. Success or error is decided by BaseTask from the
 * response status.
 */
public class OrderPlacer extends BaseTask{

    public OrderPlacer(ApiCallback<JsonObject> view) {
        super(view);
    }

    /**
     * The view's onStart fires before this request's call is created. A cancel made from inside
     * onStart therefore cannot reach this request.
     */
    public void addSubCategory(CategoryRequest request) {
        showLoading();
        call = ApiClient.getApiService().addSubCategory(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                OrderPlacer.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
