package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.response.OtpUser;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a ContactRequest to get the OTP for updating the owner; the OtpUser reply is handed to the
 * inherited response and failure handlers.
 */
public class OrderSubmitter extends BaseTask{

    public OrderSubmitter(ApiCallback<OtpUser> callback) {
        super(callback);
    }

    public void sendOwnerUpdateOtp(ContactRequest contactRequest){
        showLoading();
        // Stored in the inherited call field before enqueueing; each new request replaces the
        // previous call.
        call = ApiClient.getApiService().sendOtpForUpdateRestOwner(ApiClient.getJsonHeaders(),
                contactRequest);
        call.enqueue(new Callback<ApiResponse<OtpUser>>() {
            @Override
            public void onFailure(Call<ApiResponse<OtpUser>> call, Throwable t) {
                OrderSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<OtpUser>> call,
                    Response<ApiResponse<OtpUser>> response) {
                OrderSubmitter.this.onSuccess(call, response);
            }
        });
    }
}
