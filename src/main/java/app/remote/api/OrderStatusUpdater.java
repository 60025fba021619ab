/*
 * Sends one store setting change and returns the RestaurantInfo2 reply through BaseTask. The
 * caller supplies the full RestaurantInfo2 plus an OrderField, and
 * RequestBodies.bodyWithRestaurantSettings builds the body from both. The enqueued call's outcomes
 * go to the inherited onFailure and onSuccess.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.RestaurantInfo2;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderStatusUpdater extends BaseTask {

    /**
     * Seven setting groups; the chosen constant is passed to bodyWithRestaurantSettings together
     * with the restaurant info and has no other use in this class.
     */
    public enum OrderField{
        STATUS,
        WORKING_ZONE,
        MIN_ORDER,
        DELIVERY_RANGES,
        PREPARINGTIME_DELIVERYPHONE,
        PICKUPSTATUS,
        PICKUP_SERVICE_CHARGE
    }

    public OrderStatusUpdater(ApiCallback<RestaurantInfo2> callback) {
        super(callback);
    }

    /**
     * Sends the setting chosen by orderField to updateStoreSettings; the RestaurantInfo2 reply goes
     * through the inherited handlers.
     */
    public void updateStoreSettings(RestaurantInfo2 restaurantInfo, OrderField orderField){
        showLoading();
        // The call field is overwritten on every updateStoreSettings.
        call = ApiClient.getApiService().updateStoreSettings(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithRestaurantSettings(orderField, restaurantInfo));
        call.enqueue(new Callback<ApiResponse<RestaurantInfo2>>() {
            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo2>> call, Throwable t) {
                OrderStatusUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo2>> call,
                    Response<ApiResponse<RestaurantInfo2>> response) {
                OrderStatusUpdater.this.onSuccess(call, response);
            }
        });
    }


}
