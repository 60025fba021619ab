/*
 * Changes a promo code's status and expects the updated promo code in the reply.
 * changePromoCodeStatus signals loading, stores the call for cancel, and enqueues it. BaseTask
 * sends the whole response to the view on status 1 and an error otherwise.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.PromocodeStatusRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

/**
 * Sends a PromocodeStatusRequest through changePromocodeStatus and expects a PromoCode2 in the response
 * data.
 */
public class OrderHistoryLoader extends BaseTask{

    public OrderHistoryLoader(ApiCallback<PromoCode2> view) {
        super(view);
    }

    public void changePromoCodeStatus(PromocodeStatusRequest request) {
        showLoading();
        call = ApiClient.getApiService().changePromocodeStatus(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(Call<ApiResponse<PromoCode2>> call, Throwable t) {
                // The qualifier routes this to BaseTask and stops the anonymous callback from
                // calling its own onFailure.
                OrderHistoryLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
