/*
 * Issues one asynchronous request. The call is built only after showLoading, stored in the
 * inherited call field so the base class can reach it, and enqueued. Both the response and any
 * failure are passed straight to the inherited onSuccess and onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.response.RestaurantInfo2;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;

/**
 * Calls getStoreSettings with headers only. The RestaurantInfo2 result reaches the ApiCallback
 * held by the base class.
 */
public class CategoryListRequest extends BaseTask {

    public CategoryListRequest(ApiCallback<RestaurantInfo2> callback) {
        super(callback);
    }

    /**
     * Takes no arguments; the JSON headers from ApiClient are the only request data sent.
     */
    public void fetchStoreSettings() {
        showLoading();
        call = ApiClient.getApiService().getStoreSettings(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<RestaurantInfo2>>() {

            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo2>> call, Response<ApiResponse<RestaurantInfo2>> response) {
                CategoryListRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo2>> call, Throwable throwable) {
                CategoryListRequest.this.onFailure(call, throwable);
            }
        });
    }

}
