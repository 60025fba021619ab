package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.response.PromoCode;
import java.util.List;

/**
 * Loads a list of PromoCode through getPromoCodeList. The request sends only the JSON headers.
 */
public class AreaLoader extends BaseTask{

    public AreaLoader(ApiCallback<List<PromoCode>> view){
        super(view);
    }
    public void fetchAreas() {
        showLoading();
        // Assigned before enqueue so that cancel can reach the request.
        call = ApiClient.getApiService().getPromoCodeList(ApiClient.getJsonHeaders());
        call.enqueue(new app.network.ApiCallback<ApiResponse<List<PromoCode>>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<List<PromoCode>>> call, Throwable t) {
                // Qualified because the anonymous callback's onFailure has the same signature.
                // Unqualified, it would recurse.
                AreaLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<List<PromoCode>>> call, Response<ApiResponse<List<PromoCode>>> response) {
                onSuccess(call, response);
            }
        });
    }
}
