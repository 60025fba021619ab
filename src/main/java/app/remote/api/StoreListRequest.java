package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.database.entity.store.Order;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;
import app.util.AppPreferences;

import java.util.List;

/**
 * Requests the orders on their way to the driver identified by name, restaurant id and phone
 * number. These are read from AppPreferences at call time.
 */
public class StoreListRequest extends BaseTask {

    public StoreListRequest(ApiCallback<List<Order>> callback) {
        super(callback);
    }

    public void fetchOnItsWayOrders() {
        showLoading();
        call = ApiClient.getApiService().getAllOnItsWayToDriver(ApiClient.getJsonHeaders(),
                AppPreferences.getInstance().getFullName(),
                AppPreferences.getInstance().getRestId(),
                AppPreferences.getInstance().getPhoneNumber());
        // No call could be built, so nothing is sent
        if (call == null) {
            // Loading has already been shown at this point, and neither callback runs on this
            // path.
            return;
        }

        call.enqueue(new Callback<ApiResponse<List<Order>>>() {

            @Override
            public void onResponse(Call<ApiResponse<List<Order>>> call, Response<ApiResponse<List<Order>>> response) {
                StoreListRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<List<Order>>> call, Throwable throwable) {
                StoreListRequest.this.onFailure(call, throwable);
            }
        });
    }

}
