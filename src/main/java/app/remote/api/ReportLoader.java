/*
 * clearHistory stamps the request with today's date, formatted yyyy-MM-dd, and picks one of two
 * endpoints from AppPreferences. Both branches leave their call in the inherited field, so the
 * single enqueue that follows serves either one. The DateInfo reply goes to BaseTask's handlers.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import app.util.AppPreferences;
import app.util.DateFormatter;
import com.jalriza.shabrest.model.request.DateRestRequest;
import com.jalriza.shabrest.model.response.DateInfo;
import java.util.Calendar;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Clears the history as of today and returns a DateInfo, choosing the endpoint from the stored
 * delivery-type preference.
 */
public class ReportLoader extends BaseTask {
    public ReportLoader(ApiCallback<DateInfo> callback) {
        super(callback);
    }

    public void clearHistory(String flag, String type){
        showLoading();
        // Calendar.getInstance uses the default time zone, so this is the device's local date at
        // the moment of the call.
        String currentDate =
                DateFormatter.format(Calendar.getInstance().getTime(), "yyyy-MM-dd");

        // Delivery type: a DateRestRequest with rest id, type and date goes to clearOrderHistory,
        // and flag is unused. Otherwise flag and date go to resetAllMonitorAndBill, and type is
        // unused.
        if(AppPreferences.getInstance().isDeliveryType()){
            DateRestRequest dateRestRequest = new DateRestRequest();
            dateRestRequest.setRestId(AppPreferences.getInstance().getRestId());
            dateRestRequest.setType(type);
            dateRestRequest.setCurrentDate(currentDate);
            call = ApiClient.getApiService().clearOrderHistory(ApiClient.getJsonHeaders(),
                    dateRestRequest);
        }else {
            call = ApiClient.getApiService().resetAllMonitorAndBill(ApiClient.getJsonHeaders(),
                    RequestBodies.bodyWithFlagAndDate(flag, currentDate));
        }
        call.enqueue(new Callback<ApiResponse<DateInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<DateInfo>> call, Throwable t) {
                ReportLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<DateInfo>> call,
                    Response<ApiResponse<DateInfo>> response) {
                ReportLoader.this.onSuccess(call, response);
            }
        });
    }
}
