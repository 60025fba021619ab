package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import app.util.AppPreferences;
import com.google.gson.j_2;
import com.jalriza.shabrest.database.entity.Order;

/**
 * Sends an Order through saveOrder and reports the result through BaseTask's status handling.
 */
public class SaveRestaurantName extends BaseTask{

    public SaveRestaurantName(ApiCallback<j_2> view) {
        super(view);
    }

    public void saveOrder(Order request) {
        showLoading();
        // Replaces any restaurant name already on the request with the stored preference, or an
        // empty string if none is stored.
        request.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName",""));
        call = ApiClient.getApiService().saveOrder(ApiClient.getJsonHeaders(), request);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Qualified with the outer class because the anonymous callback declares its own
                // onFailure. An unqualified call would recurse forever.
                SaveRestaurantName.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
