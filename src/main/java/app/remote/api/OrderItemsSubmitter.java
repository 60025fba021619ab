/*
 * Wraps the caller's whole list into one request body with RequestBodies.bodyWithCategoryList. A
 * single call is enqueued for the whole list, so all positions go in one request rather than one
 * per category. Results reach the inherited onSuccess or onFailure through the anonymous Callback.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.CategoryRequest2;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends category positions as CategoryRequest2 entries and hands the JsonObject reply to the
 * inherited handlers.
 */
public class OrderItemsSubmitter extends BaseTask {
    public OrderItemsSubmitter(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void updateCategoryPositions(List<CategoryRequest2> positions){
        showLoading();
        // The list is passed as given; what an empty or null list produces is decided by
        // bodyWithCategoryList.
        call = ApiClient.getApiService().updateCategoryPosition(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithCategoryList(positions));
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                OrderItemsSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                OrderItemsSubmitter.this.onSuccess(call, response);
            }
        });
    }
}
