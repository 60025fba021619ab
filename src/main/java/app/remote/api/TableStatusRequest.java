package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.request.TableZoneRequest;
import com.jalriza.shabrest.model.response.QrCodeStatusResponse;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Sends a TableZoneRequest to fetchTableStatus. The QrCodeStatusResponse result reaches the
 * ApiCallback held by the base class.
 */
public class TableStatusRequest extends BaseTask {

    public TableStatusRequest(ApiCallback<QrCodeStatusResponse> callback) {
        super(callback);
    }

    /**
     * Loading is shown before sending, and the base class handles both success and failure.
     */
    public void fetchTableStatus(TableZoneRequest zoneRequest) {
        showLoading();
        call = ApiClient.getApiService().fetchTableStatus(ApiClient.getJsonHeaders(), zoneRequest);
        call.enqueue(new ResponseCallback<ApiResponse<QrCodeStatusResponse>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<QrCodeStatusResponse>> call, Response<ApiResponse<QrCodeStatusResponse>> response) {
                TableStatusRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<QrCodeStatusResponse>> call, Throwable throwable) {
                TableStatusRequest.this.onFailure(call, throwable);
            }
        });
    }

}
