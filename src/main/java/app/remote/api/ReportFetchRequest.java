/*
 * Fetches one page of store branches. fetchBranches shows loading, stores the call in the
 * inherited call field and enqueues it with the caller's PageRequest. Responses and failures go to
 * the inherited onSuccess and onFailure, and the payload reaches the onData override. That
 * override passes a StorePage on to the typed callback without storing anything locally.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.model.request.PageRequest;
import com.jalriza.shabrest.model.response.StorePage;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

public class ReportFetchRequest extends BaseCallTask {

    /**
     * A typed copy of the callback also given to the base class, so onData can pass a StorePage to
     * onSuccess.
     */
    private EntityCallback<StorePage> callback;

    public ReportFetchRequest(EntityCallback<StorePage> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        // Any payload that is not a StorePage, including null, is reported as error code 0 with no
        // message.
        if (data != null && data instanceof StorePage) {
            StorePage storePage = (StorePage) data;
            callback.onSuccess(storePage);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchBranches(PageRequest pageRequest) {
        showLoading();
        call = ApiClient.getApiService().getStoreBranches(ApiClient.getJsonHeaders(), pageRequest);
        call.enqueue(new Callback<ApiResponse<StorePage>>() {

            @Override
            public void onResponse(Call<ApiResponse<StorePage>> call, Response<ApiResponse<StorePage>> response) {
                ReportFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<StorePage>> call, Throwable throwable) {
                ReportFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
