/*
 * Issues a single asynchronous request. Loading is shown, the call is stored in the inherited call
 * field and enqueued, and both outcomes are forwarded unchanged to the inherited onSuccess and
 * onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.CategoryList;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Calls getDefaultCustomizations. The CategoryList result reaches the ApiCallback held by the base class.
 */
public class SettingsFetchRequest extends BaseTask {

    public SettingsFetchRequest(ApiCallback<CategoryList> callback) {
        super(callback);
    }

    public void fetchDefaultCustomizations() {
        showLoading();
        // Besides the headers, every request carries a body built by RequestBodies.toJsonBody from
        // a fixed argument. The method itself takes no input.
        call = ApiClient.getApiService().getDefaultCustomizations(ApiClient.getJsonHeaders(), RequestBodies.toJsonBody(""));
        call.enqueue(new Callback<ApiResponse<CategoryList>>() {

            @Override
            public void onResponse(Call<ApiResponse<CategoryList>> call, Response<ApiResponse<CategoryList>> response) {
                SettingsFetchRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<CategoryList>> call, Throwable throwable) {
                SettingsFetchRequest.this.onFailure(call, throwable);
            }
        });
    }

}
