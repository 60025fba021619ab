package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.request.PromocodeStatusRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

/**
 * Sends a PromocodeStatusRequest through getPromoCode2 and expects a PromoCode2 in the response
 * data.
 */
public class OrderHistoryLoader extends BaseTask{

    public OrderHistoryLoader(ApiCallback<PromoCode2> view) {
        super(view);
    }

    public void fetchOrderHistory(PromocodeStatusRequest Body) {
        showLoading();
        // Stored in call so that cancel can stop this request while it is in flight.
        call = ApiClient.getApiService().getPromoCode2(ApiClient.getJsonHeaders(), Body);
        call.enqueue(new app.network.ApiCallback<ApiResponse<PromoCode2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<PromoCode2>> call, Throwable t) {
                // Qualified so that this call goes to BaseTask rather than recursing into the
                // anonymous class's own onFailure.
                OrderHistoryLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<PromoCode2>> call, Response<ApiResponse<PromoCode2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
