/*
 * Wraps one Retrofit request. The caller's OrderStatusRequest2 is sent as the body with
 * ApiClient's JSON headers, and the call is stored in BaseTask's call field and enqueued. The
 * anonymous Callback only forwards the failure or the response to the inherited handlers.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.OrderStatusRequest2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Moves all orders to the order history with an OrderStatusRequest2 and hands the JsonObject reply
 * to the inherited response and failure handlers.
 */
public class LoginLoader extends BaseTask {

    public LoginLoader(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void moveAllOrdersToHistory(OrderStatusRequest2 request){
        showLoading();
        // The request object is sent as given, with no checks here.
        call = ApiClient.getApiService().moveAllOrdersToOrdersHistory(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                LoginLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                LoginLoader.this.onSuccess(call, response);
            }
        });
    }
}
