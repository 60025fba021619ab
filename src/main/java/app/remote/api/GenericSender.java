package app.remote.api;

import com.jalriza.shabrest.model.request.PromocodeRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import callback.ResultCallback;
import app.api.ApiClient;
import data.ApiResponse;
import http.ApiCall;
import http.ApiCallback;
import http.Response;

/**
 * Sends a promo code request to addPromocode. The PromoCode2 from the response reaches the
 * callback.
 */
public class GenericSender extends BaseTask {

    public GenericSender(ResultCallback<PromoCode2> callback) {
        super(callback);
    }

    public void send(PromocodeRequest promoCode) {
        showLoading();
        // This is kept in the inherited call field before enqueue, like the other tasks.
        call = ApiClient.getApiService().addPromocode(ApiClient.getJsonHeaders(), promoCode);
        call.enqueue(new ApiCallback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<PromoCode2>> call, Throwable t) {
                GenericSender.this.onFailure(call,t);
            }

            @Override
            public void onSuccess(ApiCall<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                GenericSender.this.onSuccess(call,response);
            }
        });
    }

}
