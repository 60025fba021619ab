/*
 * Sends one asynchronous request. After showLoading the call is built, kept in the inherited call
 * field and enqueued. Its response or failure goes straight to the inherited onSuccess and
 * onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.database.entity.store.Order;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends an Order to updateDeliveryOrderItem and passes the JsonObject result to the base class callback.
 */
public class StoreSaveRequest extends BaseTask {

    public StoreSaveRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The Order is sent as given, along with ApiClient's JSON headers. The method returns before
     * the server responds.
     */
    public void updateOrderItem(Order order) {
        showLoading();
        call = ApiClient.getApiService().updateDeliveryOrderItem(ApiClient.getJsonHeaders(), order);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                StoreSaveRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                StoreSaveRequest.this.onFailure(call, throwable);
            }
        });
    }

}
