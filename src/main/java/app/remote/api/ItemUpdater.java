package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.CategoryRequest;

/**
 * Sends a CategoryRequest through updateCategory. It uses the same request type as OrderPlacer but
 * a different endpoint.
 */
public class ItemUpdater extends BaseTask {

    public ItemUpdater(ApiCallback<j_2> view) {
        super(view);
    }

    public void updateItem(CategoryRequest requestBody) {
        showLoading();
        // Held in call so that cancel can abort the update while it is in flight.
        call = ApiClient.getApiService().updateCategory(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Must name the outer class. Otherwise this anonymous onFailure would call itself
                // endlessly.
                ItemUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
