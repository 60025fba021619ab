package app.remote.api;

import com.jalriza.shabrest.model.request.OrderContactRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Posts an order-contact request. The PromoCode2 from the response reaches the callback given to
 * the base task.
 */
public class RequestSubmitter extends BaseTask {

    public RequestSubmitter(ResultCallback<PromoCode2> callback) {
        super(callback);
    }

    public void submit(OrderContactRequest request) {
        showLoading();
        // This is stored in the inherited call field before enqueue, so the base task holds the
        // request while it is in flight.
        call = ApiClient.getApiService().submitOrderContact(ApiClient.getJsonHeaders(),request);
        call.enqueue(new ApiCallback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<PromoCode2>> call, Throwable t) {
                RequestSubmitter.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                RequestSubmitter.this.onSuccess(call,response);
            }
        });
    }

}
