/*
 * Fetches the bill and fees summary for the currency saved in app preferences. fetchBillAndFees
 * reads that currency, wraps it with RequestBodies, then stores and enqueues the call, and
 * BaseTask hands the outcome to the view.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import app.util.AppPreferences;
import com.jalriza.shabrest.model.response.BillSummary2;

/**
 * Fetches a BillSummary2 for the stored currency through getBillAndFeesDetails.
 */
public class CurrencyLoader extends BaseTask{

    public CurrencyLoader(ApiCallback<BillSummary2> view){
        super(view);
    }
    public void fetchBillAndFees(){
        showLoading();
        // Read on every fetch, so a changed preference applies to the next request. When no
        // currency is saved, an empty string is used and is still sent.
        String currency= AppPreferences.getInstance().getValue("currency","");
        call = ApiClient.getApiService().getBillAndFeesDetails(ApiClient.getJsonHeaders(), RequestBodies.bodyWithCurrency(currency));
        call.enqueue(new Callback<ApiResponse<BillSummary2>>() {
            @Override
            public void onFailure(Call<ApiResponse<BillSummary2>> call, Throwable t) {
                CurrencyLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<BillSummary2>> call, Response<ApiResponse<BillSummary2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
