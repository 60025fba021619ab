package app.remote.api;

import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.OrderStatusUpdate;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Switches order status on or off on the server. The same update body goes to either endpoint.
 */
public class ToggleRequester extends BaseTask {
    public ToggleRequester(ResultCallback<j_2> callback) {
        super(callback);
    }

    public void send(OrderStatusUpdate update, boolean toggle) {
        showLoading();
        // true uses enableOrderStatus and false uses disableOrderStatus. The result type is j_2
        // either way.
        if (toggle) {
            call = ApiClient.getApiService().enableOrderStatus(ApiClient.getJsonHeaders(),update);
        } else {
            call = ApiClient.getApiService().disableOrderStatus(ApiClient.getJsonHeaders(),update);
        }
        call.enqueue(new ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                ToggleRequester.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                ToggleRequester.this.onSuccess(call,response);
            }
        });

    }

}
