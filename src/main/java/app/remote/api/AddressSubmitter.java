package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.ShabActionRequest;

/**
 * Posts a ShabActionRequest through submitShabAction. The outcome is decided by BaseTask from the
 * response status.
 */
public class AddressSubmitter extends BaseTask {

    public AddressSubmitter(ApiCallback<j_2> view) {
        super(view);
    }

    public void submitAddress(ShabActionRequest requestBody) {
        showLoading();
        // Kept in call so that cancel can stop the submission while it is pending.
        call = ApiClient.getApiService().submitShabAction(ApiClient.getJsonHeaders(), requestBody);
        call.enqueue(new app.network.ApiCallback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<j_2>> call, Throwable t) {
                // Outer-class qualifier needed. The anonymous callback's own onFailure has the
                // same signature and would otherwise recurse.
                AddressSubmitter.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                onSuccess(call, response);
            }
        });
    }
}
