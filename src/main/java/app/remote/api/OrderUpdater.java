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
 * Sends a ContactRequest to get the OTP for a new registration; the OtpUser reply goes to the
 * inherited handlers.
 */
public class OrderUpdater extends BaseTask{

    public OrderUpdater(ApiCallback<OtpUser> callback) {
        super(callback);
    }

    public void sendRegistrationOtp(ContactRequest contactRequest){
        showLoading();
        // Stored in the inherited call field before enqueueing; a second request on the same
        // instance replaces the earlier call.
        call = ApiClient.getApiService().sendOtpForNewRestaurantRegistration(ApiClient.getJsonHeaders(),
                contactRequest);
        call.enqueue(new Callback<ApiResponse<OtpUser>>() {
            @Override
            public void onFailure(Call<ApiResponse<OtpUser>> call, Throwable t) {
                OrderUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<OtpUser>> call,
                    Response<ApiResponse<OtpUser>> response) {
                OrderUpdater.this.onSuccess(call, response);
            }
        });
    }
}
