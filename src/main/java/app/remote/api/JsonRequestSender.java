/*
 * send shows loading, passes the ShabCollectionRequest to linkCollection and enqueues the call.
 * Because the result type is a raw JsonObject, the callback reads the fields itself instead of
 * getting a typed model. Failure and response are both forwarded unchanged to the inherited
 * onFailure and onSuccess.
 */
package app.remote.api;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a ShabCollectionRequest with JSON headers. The callback receives the JsonObject result.
 */
public class JsonRequestSender extends BaseTask {

    public JsonRequestSender(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void send(ShabCollectionRequest request) {
        showLoading();
        call = ApiClient.getApiService().linkCollection(ApiClient.getJsonHeaders(),request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                JsonRequestSender.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                JsonRequestSender.this.onSuccess(call,response);
            }
        });
    }

}
