/*
 * Tells the other devices whose tokens are stored locally about a change in an order's status.
 * sendNotification shows loading, then writes the stored restaurant name onto the order. It wraps
 * the order and status in a NotificationRequest2 with the stored device tokens, leaving out this
 * device's FCM token. Finally it enqueues the call and forwards both outcomes to the inherited
 * onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Order;
import com.jalriza.shabrest.model.request.NotificationRequest2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;
import app.util.AppPreferences;

import java.util.List;

public class NotificationSendRequest extends BaseTask {

    public NotificationSendRequest(ApiCallback<JsonObject> callback) {
        super(callback);
    }

    public void sendNotification(Order order, String status) {
        showLoading();
        // This changes the caller's Order object itself. It takes the stored restaurant name, or
        // the given default when none is stored.
        order.setRestaurantName(AppPreferences.getInstance().getValue("restaurantName", ""));

        NotificationRequest2 notificationRequest = new NotificationRequest2();
        notificationRequest.setNotificationModel(order);
        notificationRequest.setStatus(status);
        List<String> deviceTokens = ShabApp.getInstance().getDatabase().deviceTokenDao().getDataList();
        // This device does not notify itself
        if (deviceTokens != null) {
            // List.remove drops only the first matching entry. If the token list is null, nothing
            // is removed and null is sent as the token list.
            deviceTokens.remove(AppPreferences.getInstance().getFcmToken());
        }
        notificationRequest.setDeviceTokenList(deviceTokens);
        call = ApiClient.getApiService().receivedNotificationByRest(ApiClient.getJsonHeaders(), notificationRequest);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                NotificationSendRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable throwable) {
                NotificationSendRequest.this.onFailure(call, throwable);
            }
        });
    }

}
