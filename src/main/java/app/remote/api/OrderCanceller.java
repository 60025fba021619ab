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
 * Sends a password-reset OTP for a ContactRequest; the OtpUser reply goes to the inherited
 * handlers.
 */
public class OrderCanceller extends BaseTask{

    public OrderCanceller(ApiCallback<OtpUser> callback) {
        super(callback);
    }

    public void sendPasswordResetOtp(ContactRequest contactRequest){
        showLoading();
        // OrderSubmitter, OrderUpdater and this class send the same request type; only the service
        // method chosen here makes this a password-reset OTP.
        call = ApiClient.getApiService().sendOtpForPasswordReset(ApiClient.getJsonHeaders(),
                contactRequest);
        call.enqueue(new Callback<ApiResponse<OtpUser>>() {
            @Override
            public void onFailure(Call<ApiResponse<OtpUser>> call, Throwable t) {
                OrderCanceller.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<OtpUser>> call,
                    Response<ApiResponse<OtpUser>> response) {
                OrderCanceller.this.onSuccess(call, response);
            }
        });
    }
}
