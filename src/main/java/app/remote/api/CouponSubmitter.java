/*
 * Resets a bill on the server. resetBill signals loading, stores the call so cancel can stop it,
 * and enqueues it. Failures and responses both go back to BaseTask for status handling.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.NotificationRequest;

/**
 * Sends a NotificationRequest through resetBill. The result reaches the view through
 * BaseTask.
 */
public class CouponSubmitter extends BaseTask{

    public CouponSubmitter(ApiCallback<JsonObject> view) {
        super(view);
    }
    public void resetBill(NotificationRequest request) {
        showLoading();
        // The request object is passed to the service as given. No field is filled in here, unlike
        // saveOrder in SaveRestaurantName.
        call = ApiClient.getApiService().resetBill(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                CouponSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
