package app.remote.api;

import app.api.ApiClient;
import callback.EntityCallback;
import com.jalriza.shabrest.model.request.OrderItemRequest;
import com.jalriza.shabrest.model.response.TableBill;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends an OrderItemRequest to getMenu and delivers the resulting TableBill to an EntityCallback.
 */
public class MenuFetchRequest extends BaseCallTask {

    private EntityCallback<TableBill> callback;

    public MenuFetchRequest(EntityCallback<TableBill> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        // Only null is checked here, and a non-null payload is cast to TableBill directly. Null is
        // reported as error code 0 with no message.
        if (data != null) {
            TableBill tableBill = (TableBill) data;
            callback.onSuccess(tableBill);
        } else {
            callback.onError(0, null);
        }
    }

    public void fetchMenu(OrderItemRequest orderItemRequest) {
        showLoading();
        call = ApiClient.getApiService().getMenu(ApiClient.getJsonHeaders(), orderItemRequest);
        call.enqueue(new ResponseCallback<ApiResponse<TableBill>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<TableBill>> call, Response<ApiResponse<TableBill>> response) {
                MenuFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<TableBill>> call, Throwable throwable) {
                MenuFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
