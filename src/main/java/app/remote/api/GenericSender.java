/*
 * deletePromoCode shows loading, builds the deletePromocode call from JSON headers and the
 * caller's request, and enqueues it, so the reply arrives asynchronously. Retrofit's failure and
 * response callbacks both forward to the inherited handlers with the call they were given.
 */
package app.remote.api;

import com.jalriza.shabrest.model.request.PromocodeRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import app.remote.callback.ApiCallback;
import app.api.ApiClient;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a promo code request to deletePromocode. The PromoCode2 from the response reaches the
 * callback.
 */
public class GenericSender extends BaseTask {

    public GenericSender(ApiCallback<PromoCode2> callback) {
        super(callback);
    }

    public void deletePromoCode(PromocodeRequest request) {
        showLoading();
        // Storing the call in the inherited field replaces any earlier one from this instance.
        call = ApiClient.getApiService().deletePromocode(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(Call<ApiResponse<PromoCode2>> call, Throwable t) {
                GenericSender.this.onFailure(call,t);
            }

            @Override
            public void onResponse(Call<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                GenericSender.this.onSuccess(call,response);
            }
        });
    }

}
