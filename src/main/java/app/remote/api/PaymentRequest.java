/*
 * Runs a single asynchronous request. Loading is shown, the built call is kept in the inherited
 * call field and enqueued, and both its response and any failure reach the inherited onSuccess and
 * onFailure untouched.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.BranchRequest;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Submits a BranchRequest via addUpdateDeleteStoreBranches. The JsonObject result goes to the base class callback.
 */
public class PaymentRequest extends BaseTask {

    public PaymentRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    /**
     * The BranchRequest is passed through as built by the caller, with ApiClient's JSON headers.
     * The method returns before the server answers.
     */
    public void saveBranches(BranchRequest request) {
        showLoading();
        call = ApiClient.getApiService().addUpdateDeleteStoreBranches(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                PaymentRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                PaymentRequest.this.onFailure(call, throwable);
            }
        });
    }

}
