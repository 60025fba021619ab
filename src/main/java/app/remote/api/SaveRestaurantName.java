/*
 * Adds an order to the active bill after stamping it with the saved restaurant name. saveOrder
 * signals loading and fills in that name from preferences. It then builds, stores and enqueues the
 * call, and BaseTask reports the outcome.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.database.entity.Order;

/**
 * Sends an Order through addOrderToActiveBill and reports the result through BaseTask's status handling.
 */
public class SaveRestaurantName extends BaseTask{

    public SaveRestaurantName(ApiCallback<JsonObject> view) {
        super(view);
    }

    public void saveOrder(Order request) {
        showLoading();
        // This changes the caller's Order object itself, and sets an empty name when none is
        // saved. It must run before the call is built so that the name is sent.
        request.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName",""));
        call = ApiClient.getApiService().addOrderToActiveBill(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                SaveRestaurantName.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
