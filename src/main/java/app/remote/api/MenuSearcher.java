/*
 * Builds no body of its own: the caller's BillFlag goes straight to the service with ApiClient's
 * JSON headers. The enqueued call's two outcomes are passed unchanged, together with the call
 * itself, to BaseTask's onFailure and onSuccess.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.BillFlag;
import com.jalriza.shabrest.model.response.IncomeSummary;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * deleteBill sends the BillFlag to deleteIndividualBill and reports an IncomeSummary through the
 * inherited handlers.
 */
public class MenuSearcher extends BaseTask {
    public MenuSearcher(ApiCallback<IncomeSummary> callback) {
        super(callback);
    }

    public void deleteBill(BillFlag flag){
        // showLoading comes first, before the request is created and enqueued; the call is kept in
        // the inherited field.
        showLoading();
        call = ApiClient.getApiService().deleteIndividualBill(ApiClient.getJsonHeaders(),
                flag);
        call.enqueue(new Callback<ApiResponse<IncomeSummary>>() {
            @Override
            public void onFailure(Call<ApiResponse<IncomeSummary>> call, Throwable t) {
                MenuSearcher.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<IncomeSummary>> call,
                    Response<ApiResponse<IncomeSummary>> response) {
                MenuSearcher.this.onSuccess(call, response);
            }
        });
    }
}
