/*
 * Uploads a file to the library and expects an item file response. uploadToLibrary signals
 * loading, keeps the call for cancel, and enqueues it. Failures give the generic error text, and
 * responses are judged by their settings status.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.ItemFileRequest;
import com.jalriza.shabrest.model.response.ItemFileResponse;

/**
 * Sends an ItemFileRequest through fileUploadToLibrary and expects an ItemFileResponse in the response
 * data.
 */
public class ReviewLoader extends BaseTask{

    public ReviewLoader(ApiCallback<ItemFileResponse> view) {
        super(view);
    }

    public void uploadToLibrary(ItemFileRequest requestBody) {
        showLoading();
        call = ApiClient.getApiService().fileUploadToLibrary(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new Callback<ApiResponse<ItemFileResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<ItemFileResponse>> call, Throwable t) {
                // Qualified so BaseTask handles the failure instead of this anonymous class's own
                // onFailure calling itself.
                ReviewLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ItemFileResponse>> call, Response<ApiResponse<ItemFileResponse>> response) {
                onSuccess(call, response);
            }
        });
    }
}
