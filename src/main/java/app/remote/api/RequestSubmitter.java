/*
 * Submits an OrderContactRequest to updateOrderByDriverScanning with JSON headers. submit shows
 * loading, stores the call in the inherited field and enqueues it. The reply is typed as a
 * PromoCode2. Whether the call fails or returns, it goes to the inherited onFailure or onSuccess,
 * and the ApiCallback given to the constructor is handed to the base class.
 */
package app.remote.api;

import com.jalriza.shabrest.model.request.OrderContactRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RequestSubmitter extends BaseTask {

    public RequestSubmitter(ApiCallback<PromoCode2> callback) {
        super(callback);
    }

    public void submit(OrderContactRequest request) {
        showLoading();
        call = ApiClient.getApiService().updateOrderByDriverScanning(ApiClient.getJsonHeaders(),request);
        call.enqueue(new Callback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(Call<ApiResponse<PromoCode2>> call, Throwable t) {
                RequestSubmitter.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                RequestSubmitter.this.onSuccess(call,response);
            }
        });
    }

}
