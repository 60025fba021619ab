/*
 * Sends a score request for a reported customer to the removal endpoint and leaves success or
 * error to BaseTask. removeReportedCustomer first signals loading, then keeps the call so cancel
 * can stop it, and only then enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;
import com.jalriza.shabrest.model.request.ShabScoreRequest;

/**
 * Posts a ShabScoreRequest through removeReportedShab. The result reaches the view through BaseTask.
 */
public class CartSubmitter extends BaseTask{

    public CartSubmitter(ApiCallback<JsonObject> callBack){
        super(callBack);
    }
    public void removeReportedCustomer(ShabScoreRequest request){
        showLoading();
        call = ApiClient.getApiService().removeReportedShab(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<JsonObject>>() {
            @Override
            public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                // The outer-class qualifier is needed because this anonymous Callback declares its
                // own onFailure, which an unqualified call would invoke recursively.
                CartSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                onSuccess(call, response);
            }
        });
    }
}
