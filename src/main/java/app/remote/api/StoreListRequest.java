package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.database.entity.store.Store;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;
import app.util.AppPreferences;

import java.util.List;

/**
 * Requests the store list for the user identified by name, restaurant id and phone number. These
 * are read from AppPreferences at call time.
 */
public class StoreListRequest extends BaseTask {

    public StoreListRequest(ApiCallback<List<Store>> callback) {
        super(callback);
    }

    public void fetchStores() {
        showLoading();
        call = ApiClient.getApiService().getStores(ApiClient.getJsonHeaders(),
                AppPreferences.getInstance().getFullName(),
                AppPreferences.getInstance().getRestId(),
                AppPreferences.getInstance().getPhoneNumber());
        // No call could be built, so nothing is sent
        if (call == null) {
            // Loading has already been shown at this point, and neither callback runs on this
            // path.
            return;
        }

        call.enqueue(new ResponseCallback<ApiResponse<Store>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<Store>> call, Response<ApiResponse<Store>> response) {
                StoreListRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<Store>> call, Throwable throwable) {
                StoreListRequest.this.onFailure(call, throwable);
            }
        });
    }

}
