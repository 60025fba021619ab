/*
 * fetchStoreDetail sends the caller's StoreZone as the request body, keeps the call in
 * BaseCallTask's call field and enqueues it, forwarding both Retrofit outcomes to BaseCallTask.
 * onData is the only place the typed callback is used; it chooses between success and error from
 * the object it receives.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.model.request.RestaurantInfo;
import com.jalriza.shabrest.model.request.StoreZone;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends a StoreZone to fetch the store detail and returns the resulting RestaurantInfo to an
 * EntityCallback.
 */
public class StatusUpdater extends BaseCallTask {

    private EntityCallback<RestaurantInfo> callback;

    public StatusUpdater(EntityCallback<RestaurantInfo> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {
        // A null or non-RestaurantInfo object becomes onError with code 0 and a null message; only
        // a RestaurantInfo reaches onSuccess, cast to its type.
        if(object != null && object instanceof RestaurantInfo){
            callback.onSuccess((RestaurantInfo) object);
        }else{
            callback.onError(0, null);
        }
    }

    public void fetchStoreDetail(StoreZone storeZone){
        showLoading();
        call = ApiClient.getApiService().fetchStoreDetail(ApiClient.getJsonHeaders(),
                storeZone);
        call.enqueue(new Callback<ApiResponse<RestaurantInfo>>() {
            @Override
            public void onFailure(Call<ApiResponse<RestaurantInfo>> call, Throwable t) {
                StatusUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<RestaurantInfo>> call,
                    Response<ApiResponse<RestaurantInfo>> response) {
                StatusUpdater.this.onSuccess(call, response);
            }
        });
    }
}
