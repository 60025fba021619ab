package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.database.entity.store.Store;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends a Store to saveStore and passes the j_2 result to the base class callback.
 */
public class StoreSaveRequest extends BaseTask {

    public StoreSaveRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    /**
     * Loading is shown before the call is built. Success and failure are forwarded unchanged to
     * the base class.
     */
    public void saveStore(Store store) {
        showLoading();
        call = ApiClient.getApiService().saveStore(ApiClient.getJsonHeaders(), store);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                StoreSaveRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                StoreSaveRequest.this.onFailure(call, throwable);
            }
        });
    }

}
