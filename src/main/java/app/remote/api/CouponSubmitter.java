package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.NotificationRequest;

/**
 * Sends a NotificationRequest through sendNotification. The result reaches the view through
 * BaseTask.
 */
public class CouponSubmitter extends BaseTask{

    public CouponSubmitter(ApiCallback<j_2> view) {
        super(view);
    }
    public void submitCoupon(NotificationRequest Body) {
        showLoading();
        // Stored in call so that cancel on this task aborts this request.
        call = ApiClient.getApiService().sendNotification(ApiClient.getJsonHeaders(), Body);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Qualified because an unqualified onFailure here would resolve to the anonymous
                // method itself and recurse.
                CouponSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
