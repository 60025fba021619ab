package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.PromoCode;
import com.google.gson.JsonObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a PromoCode and hands the JsonObject to the inherited response and failure handlers.
 */
public class CartSubmitter2 extends BaseTask{
    public CartSubmitter2(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void addPromoCode(PromoCode promoCode){
        showLoading();
        // The promo code object is the whole request body; no other data is passed from here.
        call = ApiClient.getApiService().addPromocode(ApiClient.getJsonHeaders(),
                promoCode);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                CartSubmitter2.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call,
                    Response<ApiResponse<JsonObject>> response) {
                CartSubmitter2.this.onSuccess(call, response);
            }
        });
    }


}
