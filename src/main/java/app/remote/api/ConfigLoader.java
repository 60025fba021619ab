/*
 * Fetches the store's fee breakdown and passes the FeeBreakdown reply to BaseTask, which holds the
 * ApiCallback. loadStoreFees takes no arguments: the request body comes from
 * RequestBodies.bodyWithRestId, and both Retrofit outcomes are forwarded unchanged to the
 * inherited onFailure and onSuccess.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.payment.fees.FeeBreakdown;
import app.remote.callback.ApiCallback;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfigLoader extends BaseTask {
    public ConfigLoader(ApiCallback<FeeBreakdown> callback) {
        super(callback);
    }

    public void loadStoreFees(){
        // showLoading runs before the request is built.
        showLoading();
        // Each loadStoreFees issues a fresh request and replaces the stored call.
        call = ApiClient.getApiService().getStoreFees(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithRestId());
        call.enqueue(new Callback<ApiResponse<FeeBreakdown>>() {
            @Override
            public void onFailure(Call<ApiResponse<FeeBreakdown>> call, Throwable t) {
                ConfigLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<FeeBreakdown>> call,
                    Response<ApiResponse<FeeBreakdown>> response) {
                ConfigLoader.this.onSuccess(call, response);
            }
        });
    }
}
