/*
 * Makes one asynchronous request. After showLoading the call is built, stored in the inherited
 * call field and enqueued. The response and any transport failure are forwarded as they are to the
 * inherited onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.OrderRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Submits an OrderRequest via updateProductTypeOfStore. The JsonObject result goes to the base class callback.
 */
public class OrderSubmitRequest extends BaseTask {

    public OrderSubmitRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The OrderRequest is sent unchanged with ApiClient's JSON headers. Nothing is returned here,
     * because the result arrives through the callback.
     */
    public void updateProductType(OrderRequest orderRequest) {
        showLoading();
        call = ApiClient.getApiService().updateProductTypeOfStore(ApiClient.getJsonHeaders(), orderRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                OrderSubmitRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                OrderSubmitRequest.this.onFailure(call, throwable);
            }
        });
    }

}
