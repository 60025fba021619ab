package app.remote.api;

import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Sends a ShabCollectionRequest with JSON headers. The callback receives the j_2 result.
 */
public class JsonRequestSender extends BaseTask {

    public JsonRequestSender(ResultCallback<j_2> callback) {
        super(callback);
    }

    public void send(ShabCollectionRequest request) {
        showLoading();
        // This is kept in the inherited call field before enqueue.
        call = ApiClient.getApiService().sendShabCollection(ApiClient.getJsonHeaders(),request);
        call.enqueue(new ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                JsonRequestSender.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                JsonRequestSender.this.onSuccess(call,response);
            }
        });
    }

}
