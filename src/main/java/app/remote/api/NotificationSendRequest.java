package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.model.request.NotificationRequest2;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;
import app.util.AppPreferences;

import java.util.List;

/**
 * Sends an order status notification to the device tokens stored locally.
 */
public class NotificationSendRequest extends BaseTask {

    public NotificationSendRequest(ApiCallback<j_2> callback) {
        super(callback);
    }

    public void sendNotification(Order order, String status) {
        showLoading();
        // This mutates the caller's order: the restaurant name is overwritten from preferences, or
        // set to an empty name when none is stored.
        order.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));

        NotificationRequest2 notificationRequest = new NotificationRequest2();
        notificationRequest.setNotificationModel(order);
        notificationRequest.setStatus(status);
        // List.remove drops only the first token equal to this device's. A null list is passed on
        // to the request as null.
        List<String> deviceTokens = ShabApp.getInstance().getDatabase().deviceTokenDao().getDataList();
        // This device does not notify itself
        if (deviceTokens != null) {
            deviceTokens.remove(AppPreferences.getInstance().getFcmToken());
        }
        notificationRequest.setDeviceTokenList(deviceTokens);
        call = ApiClient.getApiService().sendNotification(ApiClient.getJsonHeaders(), notificationRequest);
        call.enqueue(new ResponseCallback<ApiResponse<j_2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                NotificationSendRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable throwable) {
                NotificationSendRequest.this.onFailure(call, throwable);
            }
        });
    }

}
