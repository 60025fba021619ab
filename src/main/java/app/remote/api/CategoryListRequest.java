package app.remote.api;

import app.api.ApiClient;
import callback.ApiCallback;
import com.jalriza.shabrest.model.response.RestaurantInfo2;
import http.ApiCall;
import http.Response;
import http.ResponseCallback;
import net.ApiResponse;

/**
 * Calls getRestaurantInfo with headers only. The RestaurantInfo2 result reaches the ApiCallback
 * held by the base class.
 */
public class CategoryListRequest extends BaseTask {

    public CategoryListRequest(ApiCallback<RestaurantInfo2> callback) {
        super(callback);
    }

    /**
     * Loading is shown first, and success and failure are forwarded unchanged.
     */
    public void fetchCategories() {
        showLoading();
        call = ApiClient.getApiService().getRestaurantInfo(ApiClient.getJsonHeaders());
        call.enqueue(new ResponseCallback<ApiResponse<RestaurantInfo2>>() {

            @Override
            public void onSuccess(ApiCall<ApiResponse<RestaurantInfo2>> call, Response<ApiResponse<RestaurantInfo2>> response) {
                CategoryListRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(ApiCall<ApiResponse<RestaurantInfo2>> call, Throwable throwable) {
                CategoryListRequest.this.onFailure(call, throwable);
            }
        });
    }

}
