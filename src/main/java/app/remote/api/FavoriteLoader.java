/*
 * Loads the details of one promo code as a list and forwards them through BaseTask. fetchPromoCode
 * signals loading and builds the call from the id and the JSON headers. It keeps the call in call
 * so cancel can stop it, then enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.PromoCode3;
import java.util.List;

/**
 * Fetches a list of PromoCode3 for one promo code through getPromocodeById. The promoCodeId is
 * passed straight to the service.
 */
public class FavoriteLoader extends BaseTask{

    public FavoriteLoader(ApiCallback<List<PromoCode3>> view) {
        super(view);
    }

    /**
     * The id is not checked here before it is handed to the service.
     */
    public void fetchPromoCode(String promoCodeId) {
        showLoading();
        call = ApiClient.getApiService().getPromocodeById(ApiClient.getJsonHeaders(), promoCodeId);
        call.enqueue(new Callback<ApiResponse<List<PromoCode3>>>() {
            @Override
            public void onFailure(Call<ApiResponse<List<PromoCode3>>> call, Throwable t) {
                // Qualified because an unqualified onFailure would call this anonymous class's own
                // method instead of BaseTask's.
                FavoriteLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<List<PromoCode3>>> call, Response<ApiResponse<List<PromoCode3>>> response) {
                onSuccess(call, response);
            }
        });
    }
}
