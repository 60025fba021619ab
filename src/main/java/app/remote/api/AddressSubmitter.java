/*
 * Reports a customer by posting the request to the server and passes the outcome to an
 * ApiCallback. reportCustomer signals loading, keeps the Retrofit call in the inherited field so
 * cancel can stop it, and enqueues it. Transport failures and HTTP responses both go back to
 * BaseTask.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.ShabActionRequest;

/**
 * Posts a ShabActionRequest through addReportedShab. The outcome is decided by BaseTask from the
 * response status.
 */
public class AddressSubmitter extends BaseTask {

    public AddressSubmitter(ApiCallback<JsonObject> view) {
        super(view);
    }

    public void reportCustomer(ShabActionRequest request) {
        showLoading();
        call = ApiClient.getApiService().addReportedShab(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                // The outer-class qualifier is needed because this anonymous Callback declares its
                // own onFailure. An unqualified call here would invoke that method again and
                // recurse.
                AddressSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
