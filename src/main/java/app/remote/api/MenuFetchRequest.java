/*
 * Runs one asynchronous request. Loading is shown, the call is stored in the inherited call field
 * and enqueued, and both outcomes go to the inherited onSuccess and onFailure. The payload comes
 * back as a plain Object through the onData override, which casts it and speaks to the typed
 * callback itself. Nothing is stored locally.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.model.request.OrderItemRequest;
import com.jalriza.shabrest.model.response.TableBill;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends an OrderItemRequest to updateActiveBillByRest and delivers the resulting TableBill to an EntityCallback.
 */
public class MenuFetchRequest extends BaseCallTask {

    /**
     * A typed copy of the callback also given to the base class, so onData can pass a TableBill to
     * onSuccess.
     */
    private EntityCallback<TableBill> callback;

    public MenuFetchRequest(EntityCallback<TableBill> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        if (data != null) {
            TableBill tableBill = (TableBill) data;
            callback.onSuccess(tableBill);
        } else {
            // Only null is treated as failure here. It is reported as error code 0 with no
            // message.
            callback.onError(0, null);
        }
    }

    public void updateActiveBill(OrderItemRequest orderItemRequest) {
        showLoading();
        call = ApiClient.getApiService().updateActiveBillByRest(ApiClient.getJsonHeaders(), orderItemRequest);
        call.enqueue(new Callback<ApiResponse<TableBill>>() {

            @Override
            public void onResponse(Call<ApiResponse<TableBill>> call, Response<ApiResponse<TableBill>> response) {
                MenuFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<TableBill>> call, Throwable throwable) {
                MenuFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
