/*
 * Deletes a sub-category on the server and reports the outcome to an ApiCallback of JsonObject.
 * deleteSubCategory signals loading, keeps the call for cancel, and enqueues it. BaseTask judges
 * the response from its settings status.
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
 * Sends a CategoryRequest through deleteSubCategory. It uses the same request type as OrderPlacer but
 * a different endpoint.
 */
public class ItemUpdater extends BaseTask {

    public ItemUpdater(ApiCallback<JsonObject> view) {
        super(view);
    }

    public void deleteSubCategory(CategoryRequest request) {
        showLoading();
        call = ApiClient.getApiService().deleteSubCategory(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ItemUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                // In Retrofit a non-2xx reply carries no parsed body, so it ends up in BaseTask as
                // code 0 with a null message.
                onSuccess(call, response);
            }
        });
    }
}
