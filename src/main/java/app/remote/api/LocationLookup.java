package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.TransactionRecord;

/**
 * Fetches a TransactionRecord through getStoreBillHistoryDetails, using a body built from the two ids.
 */
public class LocationLookup extends BaseTask {

    public LocationLookup(ApiCallback<TransactionRecord> view) {
        super(view);
    }

    public void fetchBillDetails(String billId,String historyId) {
        showLoading();
        // The parameters arrive as billId then historyId, but bodyWithIdAndBillId takes historyId
        // first. The two are passed in reverse order here.
        call = ApiClient.getApiService().getStoreBillHistoryDetails(ApiClient.getJsonHeaders(), RequestBodies.bodyWithIdAndBillId(historyId,billId));
        call.enqueue(new Callback<ApiResponse<TransactionRecord>>() {
            @Override
            public void onFailure(Call<ApiResponse<TransactionRecord>> call, Throwable t) {
                // Qualified so that this call reaches BaseTask instead of recursing into the
                // anonymous onFailure.
                LocationLookup.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<TransactionRecord>> call, Response<ApiResponse<TransactionRecord>> response) {
                onSuccess(call, response);
            }
        });
    }
}
