/*
 * Saves item changes for a menu category and expects limit settings back. saveItems signals
 * loading and builds the call from the JSON headers and the request. It keeps the call for cancel
 * and enqueues it, and BaseTask turns the result into the view's success or error.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.request.MenuCategoryRequest;
import com.jalriza.shabrest.model.response.LimitSettings;

/**
 * Sends a MenuCategoryRequest through addUpdateRemoveItem and expects LimitSettings in the response
 * data.
 */
public class CouponApplier extends BaseTask{

    public CouponApplier(ApiCallback<LimitSettings> view) {
        super(view);
    }

    public void saveItems(MenuCategoryRequest request) {
        showLoading();
        call = ApiClient.getApiService().addUpdateRemoveItem(ApiClient.getJsonHeaders(), request);
        call.enqueue(new Callback<ApiResponse<LimitSettings>>() {
            @Override
            public void onFailure(Call<ApiResponse<LimitSettings>> call, Throwable t) {
                // Qualified so the call reaches BaseTask rather than this anonymous class's own
                // onFailure.
                CouponApplier.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<LimitSettings>> call, Response<ApiResponse<LimitSettings>> response) {
                onSuccess(call, response);
            }
        });
    }
}
