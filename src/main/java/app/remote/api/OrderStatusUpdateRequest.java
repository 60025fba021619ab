/*
 * Makes a single asynchronous request. Loading is shown first, the call is kept in the inherited
 * call field and enqueued, and its response or failure goes unchanged to the inherited onSuccess
 * and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.RestaurantUserRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Posts a RestaurantUserRequest to checkVisiblePromocode. The JsonObject result reaches the ApiCallback held
 * by the base class.
 */
public class OrderStatusUpdateRequest extends BaseTask {

    public OrderStatusUpdateRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The RestaurantUserRequest is sent exactly as given, along with ApiClient's JSON headers. The
     * method returns without waiting for the server.
     */
    public void checkVisiblePromoCode(RestaurantUserRequest userRequest) {
        showLoading();
        call = ApiClient.getApiService().checkVisiblePromocode(ApiClient.getJsonHeaders(), userRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                OrderStatusUpdateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                OrderStatusUpdateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
