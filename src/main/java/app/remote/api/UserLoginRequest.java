package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.BillSummary;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Adds an amount with an explanation directly to the store cash. The BillSummary result reaches
 * the ApiCallback held by the base class.
 */
public class UserLoginRequest extends BaseTask {

    public UserLoginRequest(ApiCallback<BillSummary> callback) {
        super(callback);
    }

    /**
     * The body comes from RequestBodies.bodyWithTotalAmount(explanation, totalAmount). Loading is
     * shown first, and both outcomes go to the base class.
     */
    public void addAmountToCash(String explanation, String totalAmount) {
        showLoading();
        call = ApiClient.getApiService().addAmountDirectToStoreCash(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithTotalAmount(explanation, totalAmount));
        call.enqueue(new Callback<ApiResponse<BillSummary>>() {

            @Override
            public void onResponse(Call<ApiResponse<BillSummary>> call, Response<ApiResponse<BillSummary>> response) {
                UserLoginRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<BillSummary>> call, Throwable throwable) {
                UserLoginRequest.this.onFailure(call, throwable);
            }
        });
    }

}
