package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.response.ItemLimit;

/**
 * Fetches the ItemLimit for one user through getItemLimit. The userId is passed straight to the
 * service.
 */
public class ProductLookup extends BaseTask{

    public ProductLookup(ApiCallback<ItemLimit> view) {
        super(view);
    }

    public void lookupProduct(String userId) {
        showLoading();
        call = ApiClient.getApiService().getItemLimit(ApiClient.getJsonHeaders(), userId);
        call.enqueue(new app.network.ApiCallback<ApiResponse<ItemLimit>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<ItemLimit>> call, Throwable t) {
                // The trace is printed first. The view still receives only code 0 and the generic
                // error text.
                t.printStackTrace();
                // Qualified so that this call goes to BaseTask rather than recursing into the
                // anonymous onFailure.
                ProductLookup.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<ItemLimit>> call, Response<ApiResponse<ItemLimit>> response) {
                onSuccess(call, response);
            }
        });
    }
}
