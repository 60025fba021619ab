/*
 * Makes one asynchronous request. showLoading runs first, the call is kept in the inherited call
 * field and enqueued, and the response or failure passes unchanged to the inherited onSuccess and
 * onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.CollectionOrderRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends a CollectionOrderRequest to rejectStoreOrder. The JsonObject result goes to the base class callback.
 */
public class ReceiptRequest extends BaseTask {

    public ReceiptRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The CollectionOrderRequest is sent as given, with ApiClient's JSON headers. The result
     * arrives later through the callback.
     */
    public void rejectOrder(CollectionOrderRequest orderRequest) {
        showLoading();
        call = ApiClient.getApiService().rejectStoreOrder(ApiClient.getJsonHeaders(), orderRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ReceiptRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                ReceiptRequest.this.onFailure(call, throwable);
            }
        });
    }

}
