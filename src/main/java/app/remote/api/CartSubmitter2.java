package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.PromoCode;
import com.jalriza.shabrest.model.response.CartResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Submits the cart with a PromoCode and hands the CartResponse to the inherited response and
 * failure handlers.
 */
public class CartSubmitter2 extends BaseTask{
    public CartSubmitter2(ApiCallback<CartResponse> callback) {
        super(callback);
    }

    public void submitCart(PromoCode promoCode){
        showLoading();
        // The promo code object is the whole request body; no other cart data is passed from here.
        call = ApiClient.getApiService().submitCart(ApiClient.getJsonHeaders(),
                promoCode);
        call.enqueue(new Callback<ApiResponse<CartResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<CartResponse>> call, Throwable t) {
                CartSubmitter2.this.handleFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<CartResponse>> call,
                    Response<ApiResponse<CartResponse>> response) {
                CartSubmitter2.this.handleResponse(call, response);
            }
        });
    }


}
