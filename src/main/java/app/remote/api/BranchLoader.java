/*
 * Requests the store score for an OrderCollectionRequest and leaves the StoreScoreResponse to
 * BaseTask. loadStoreScore shows the loading state, keeps the call in the inherited call field and
 * enqueues it. Retrofit's failure and response are forwarded unchanged to the inherited onFailure
 * and onSuccess, and the constructor hands its ApiCallback to BaseTask.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.OrderCollectionRequest;
import com.jalriza.shabrest.model.response.StoreScoreResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BranchLoader extends BaseTask {
    public BranchLoader(ApiCallback<StoreScoreResponse> callback) {
        super(callback);
    }

    public void loadStoreScore(OrderCollectionRequest request){
        showLoading();
        // Each call replaces the one stored by the previous request.
        call = ApiClient.getApiService().getStoreScore(ApiClient.getJsonHeaders(),
                request);
        call.enqueue(new Callback<ApiResponse<StoreScoreResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<StoreScoreResponse>> call, Throwable t) {
                BranchLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<StoreScoreResponse>> call,
                    Response<ApiResponse<StoreScoreResponse>> response) {
                BranchLoader.this.onSuccess(call, response);
            }
        });
    }
}
