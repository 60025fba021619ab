package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.CategoryRequest;

/**
 * Sends a CategoryRequest through addCategory. Success or error is decided by BaseTask from the
 * response status.
 */
public class OrderPlacer extends BaseTask{

    public OrderPlacer(ApiCallback<j_2> view) {
        super(view);
    }

    public void placeOrder(CategoryRequest request) {
        showLoading();
        // Kept in call so that cancel on this task aborts this request.
        call = ApiClient.getApiService().addCategory(ApiClient.getJsonHeaders(), request);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Outer-class qualifier needed. The anonymous callback's own onFailure has the
                // same signature and would otherwise call itself.
                OrderPlacer.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
