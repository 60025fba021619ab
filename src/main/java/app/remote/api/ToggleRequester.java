/*
 * Sends an OrderStatusUpdate to one of two delivery-order endpoints, picked by the toggle flag,
 * and enqueues the call. The callback receives a raw JsonObject from either endpoint. Failures and
 * responses from both go through the same inherited onFailure and onSuccess, so callers handle
 * them the same way.
 */
package app.remote.api;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.OrderStatusUpdate;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ToggleRequester extends BaseTask {
    public ToggleRequester(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * Both branches assign the inherited call field, so the enqueue below always sends the call
     * for the chosen endpoint.
     */
    public void send(OrderStatusUpdate update, boolean toggle) {
        showLoading();
        // true uses updateDeliveryOrderHistory and false uses updateDeliveryOrder. The result type is JsonObject
        // either way.
        if (toggle) {
            call = ApiClient.getApiService().updateDeliveryOrderHistory(ApiClient.getJsonHeaders(),update);
        } else {
            call = ApiClient.getApiService().updateDeliveryOrder(ApiClient.getJsonHeaders(),update);
        }
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                ToggleRequester.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                ToggleRequester.this.onSuccess(call,response);
            }
        });

    }

}
