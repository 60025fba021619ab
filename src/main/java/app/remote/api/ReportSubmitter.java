/*
 * Sends an offer notification built from a restaurant summary. sendOfferNotification signals
 * loading, keeps the call for cancel, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.RestaurantSummary;

/**
 * Posts a RestaurantSummary through sendOfferNotification. The result reaches the view through
 * BaseTask.
 */
public class ReportSubmitter extends BaseTask{

    public ReportSubmitter(ApiCallback<com.google.gson.JsonObject> view) {
        super(view);
    }
    public void sendOfferNotification(RestaurantSummary requestBody) {
        showLoading();
        call = ApiClient.getApiService().sendOfferNotification(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<com.google.gson.JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<com.google.gson.JsonObject>> call, Throwable t) {
                ReportSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<com.google.gson.JsonObject>> call, Response<ApiResponse<com.google.gson.JsonObject>> response) {
                // Status 1 delivers the full Retrofit response to the view. Any other status
                // yields an error whose code is that status, unless the status code matches
                // ErrorHandler.SESSION_EXPIRED.
                onSuccess(call, response);
            }
        });
    }
}
