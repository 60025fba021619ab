package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.request.RestaurantSummary;

/**
 * Posts a RestaurantSummary through submitRestaurantSummary. The result reaches the view through
 * BaseTask.
 */
public class ReportSubmitter extends BaseTask{

    public ReportSubmitter(ApiCallback<com.google.gson.j_2> view) {
        super(view);
    }
    public void submitReport(RestaurantSummary requestBody) {
        showLoading();
        // Kept in call so that cancel can abort the submission while it is pending.
        call = ApiClient.getApiService().submitRestaurantSummary(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<com.google.gson.j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<com.google.gson.j_2>> call, Throwable t) {
                // Outer-class prefix needed. Without it, this call resolves to the anonymous
                // onFailure and recurses endlessly.
                ReportSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<com.google.gson.j_2>> call, Response<ApiResponse<com.google.gson.j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
