package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.ShabScoreRequest;

/**
 * Posts a ShabScoreRequest through submitShabScore. The result reaches the view through BaseTask.
 */
public class CartSubmitter extends BaseTask{

    public CartSubmitter(ApiCallback<j_2> callBack){
        super(callBack);
    }
    public void submitCart(ShabScoreRequest Body){
        // The view receives onLoading before the request is enqueued, so the loading signal always
        // comes before the result.
        showLoading();
        call = ApiClient.getApiService().submitShabScore(ApiClient.getJsonHeaders(), Body);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Qualified to reach BaseTask's handler. Unqualified, this would call the
                // anonymous class's own onFailure recursively.
                CartSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
