/*
 * Fetches the promo code list and passes the outcome to an ApiCallback through BaseTask.
 * fetchPromoCodes signals loading before building the call, keeps the call in the inherited field
 * for cancel, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.PromoCode;
import java.util.List;

/**
 * Loads a list of PromoCode through getPromocodeList. The request sends only the JSON headers.
 */
public class AreaLoader extends BaseTask{

    public AreaLoader(ApiCallback<List<PromoCode>> view){
        super(view);
    }
    public void fetchPromoCodes() {
        showLoading();
        call = ApiClient.getApiService().getPromocodeList(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<List<PromoCode>>>() {
            @Override
            public void onFailure(Call<ApiResponse<List<PromoCode>>> call, Throwable t) {
                // The call is qualified so that it reaches BaseTask's handler rather than this
                // anonymous class's own onFailure, which would call itself.
                AreaLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<List<PromoCode>>> call, Response<ApiResponse<List<PromoCode>>> response) {
                onSuccess(call, response);
            }
        });
    }
}
