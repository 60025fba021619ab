/*
 * Runs one asynchronous request. Loading is shown first, then the call is stored in the inherited
 * call field and enqueued. Both the response and any failure are handed unchanged to the inherited
 * onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.TableZoneRequest;
import com.jalriza.shabrest.model.response.QrCodeStatusResponse;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Sends a TableZoneRequest to checkQrCodeStatus. The QrCodeStatusResponse result reaches the
 * ApiCallback held by the base class.
 */
public class TableStatusRequest extends BaseTask {

    public TableStatusRequest(ApiCallback<QrCodeStatusResponse> callback) {
        super(callback);
    }

    /**
     * The TableZoneRequest is sent exactly as the caller built it, with ApiClient's JSON headers.
     * The result arrives later through the callback.
     */
    public void fetchTableStatus(TableZoneRequest zoneRequest) {
        showLoading();
        call = ApiClient.getApiService().checkQrCodeStatus(ApiClient.getJsonHeaders(), zoneRequest);
        call.enqueue(new Callback<ApiResponse<QrCodeStatusResponse>>() {

            @Override
            public void onResponse(Call<ApiResponse<QrCodeStatusResponse>> call, Response<ApiResponse<QrCodeStatusResponse>> response) {
                TableStatusRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<QrCodeStatusResponse>> call, Throwable throwable) {
                TableStatusRequest.this.onFailure(call, throwable);
            }
        });
    }

}
