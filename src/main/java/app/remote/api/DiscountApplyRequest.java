/*
 * Sends one asynchronous request. showLoading runs before the call is built, and the call is kept
 * in the inherited call field and enqueued. The response and any failure pass unchanged to the
 * inherited onSuccess and onFailure, so this class does no result handling of its own.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.OrderStatusRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends an OrderStatusRequest to rejectStoreMessage. The JsonObject result goes to the ApiCallback held by the
 * base class.
 */
public class DiscountApplyRequest extends BaseTask {

    public DiscountApplyRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The OrderStatusRequest is sent unchanged with ApiClient's JSON headers. The method returns
     * before the server answers.
     */
    public void rejectMessage(OrderStatusRequest orderStatusRequest) {
        showLoading();
        call = ApiClient.getApiService().rejectStoreMessage(ApiClient.getJsonHeaders(), orderStatusRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                DiscountApplyRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                DiscountApplyRequest.this.onFailure(call, throwable);
            }
        });
    }

}
