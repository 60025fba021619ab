package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.CategoryRequest2;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits a list of CategoryRequest2 entries and hands the j_2 reply to the inherited handlers.
 */
public class OrderItemsSubmitter extends BaseTask {
    public OrderItemsSubmitter(ApiCallback<j_2> callback) {
        super(callback);
    }

    public void submitItems(List<CategoryRequest2> categories){
        showLoading();
        // The whole list goes into a single body via bodyWithCategoryList; an empty list is not
        // rejected here.
        call = ApiClient.getApiService().submitItems(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithCategoryList(categories));
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                OrderItemsSubmitter.this.handleFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                OrderItemsSubmitter.this.handleResponse(call, response);
            }
        });
    }
}
