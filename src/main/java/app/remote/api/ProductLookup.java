/*
 * Fetches the item list and limits for a category and passes the outcome to the view through
 * BaseTask. fetchItems signals loading, stores the call for cancel, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.ItemLimit;

/**
 * Fetches the ItemLimit for one category through getItemList. The categoryId is passed straight to
 * the service.
 */
public class ProductLookup extends BaseTask{

    public ProductLookup(ApiCallback<ItemLimit> view) {
        super(view);
    }

    public void fetchItems(String categoryId) {
        showLoading();
        call = ApiClient.getApiService().getItemList(ApiClient.getJsonHeaders(), categoryId);
        call.enqueue(new Callback<ApiResponse<ItemLimit>>() {
            @Override
            public void onFailure(Call<ApiResponse<ItemLimit>> call, Throwable t) {
                // The stack trace is printed before BaseTask reports the generic error. Among the
                // tasks in this package, only this one keeps the failure detail anywhere.
                t.printStackTrace();
                ProductLookup.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ItemLimit>> call, Response<ApiResponse<ItemLimit>> response) {
                onSuccess(call, response);
            }
        });
    }
}
