package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.request.ItemFileRequest;
import com.jalriza.shabrest.model.response.ItemFileResponse;

/**
 * Sends an ItemFileRequest through getItemFile and expects an ItemFileResponse in the response
 * data.
 */
public class ReviewLoader extends BaseTask{

    public ReviewLoader(ApiCallback<ItemFileResponse> view) {
        super(view);
    }

    public void fetchReviews(ItemFileRequest requestBody) {
        showLoading();
        // Held in call so that cancel on this task aborts this request.
        call = ApiClient.getApiService().getItemFile(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<ItemFileResponse>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<ItemFileResponse>> call, Throwable t) {
                // Outer-class qualifier needed. The anonymous callback declares a matching
                // onFailure and would otherwise call itself repeatedly.
                ReviewLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<ItemFileResponse>> call, Response<ApiResponse<ItemFileResponse>> response) {
                onSuccess(call, response);
            }
        });
    }
}
