/*
 * Accepts a delivery order and gets the order back in the reply. acceptOrder signals loading,
 * stores the call for cancel, and enqueues it. BaseTask passes the whole response to the view on
 * status 1.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.database.entity.store.Order;

/**
 * Accepts the store-package Order, not the database.entity Order used by SaveRestaurantName. The
 * response body is parsed as that same type.
 */
public class StoreSaver extends BaseTask{

    public StoreSaver(ApiCallback<Order> view) {
        super(view);
    }
    public void acceptOrder(Order order) {
        showLoading();
        call = ApiClient.getApiService().acceptDeliveryOrder(ApiClient.getJsonHeaders(), order);
        call.enqueue(new Callback<ApiResponse<Order>>() {
            @Override
            public void onFailure(Call<ApiResponse<Order>> call, Throwable t) {
                // Qualified because this anonymous Callback declares its own onFailure, which an
                // unqualified call would invoke recursively.
                StoreSaver.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<Order>> call, Response<ApiResponse<Order>> response) {
                onSuccess(call, response);
            }
        });
    }
}
