/*
 * Fetches the shared image libraries with only the JSON headers and reports them through BaseTask.
 * fetchImageLibraries signals loading, stores the call so cancel can stop it, and enqueues it.
 * Transport failures become the generic error, and responses are judged by their settings status.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.CommonImageLibrariesResponse;

public class BannerLoader extends BaseTask{

    public BannerLoader(ApiCallback<CommonImageLibrariesResponse> view) {
        super(view);
    }
    public void fetchImageLibraries(){
        showLoading();
        call = ApiClient.getApiService().getCommonImageLibraries(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<CommonImageLibrariesResponse>>() {
            @Override
            public void onFailure(Call<ApiResponse<CommonImageLibrariesResponse>> call, Throwable t) {
                BannerLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<CommonImageLibrariesResponse>> call, Response<ApiResponse<CommonImageLibrariesResponse>> response) {
                onSuccess(call, response);
            }
        });
    }
}
