package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.response.PromoCode3;
import java.util.List;

/**
 * Fetches a list of PromoCode3 for one user through getPromoCode3List. The userId is passed
 * straight to the service.
 */
public class FavoriteLoader extends BaseTask{

    public FavoriteLoader(ApiCallback<List<PromoCode3>> view) {
        super(view);
    }

    public void fetchFavorites(String userId) {
        showLoading();
        // Assigned before enqueue so that cancel can stop the request as soon as it starts.
        call = ApiClient.getApiService().getPromoCode3List(ApiClient.getJsonHeaders(), userId);
        call.enqueue(new app.network.ApiCallback<ApiResponse<List<PromoCode3>>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<List<PromoCode3>>> call, Throwable t) {
                // Qualified because an unqualified onFailure would resolve to this anonymous
                // method and recurse.
                FavoriteLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<List<PromoCode3>>> call, Response<ApiResponse<List<PromoCode3>>> response) {
                onSuccess(call, response);
            }
        });
    }
}
