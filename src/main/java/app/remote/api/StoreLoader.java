/*
 * unlinkCollection sends the caller's ShabCollectionRequest unchanged as the body of
 * deleteLinkedCollectionFromRest, with ApiClient's JSON headers. The call is kept in the inherited
 * call field and enqueued. The anonymous Callback adds no logic and passes the call and the
 * response or Throwable to BaseTask's onSuccess or onFailure.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.jalriza.shabrest.model.request.ShabCollectionRequest;
import com.jalriza.shabrest.model.response.LinkedCollection;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unlinks the collection in a ShabCollectionRequest and hands the LinkedCollection reply to the
 * inherited handlers.
 */
public class StoreLoader extends BaseTask {

    public StoreLoader(ApiCallback<LinkedCollection> callback) {
        super(callback);
    }

    public void unlinkCollection(ShabCollectionRequest collectionRequest){
        // showLoading runs first, before the request exists, for every call, including ones that
        // later fail.
        showLoading();
        call = ApiClient.getApiService().deleteLinkedCollectionFromRest(ApiClient.getJsonHeaders(),
                collectionRequest);
        call.enqueue(new Callback<ApiResponse<LinkedCollection>>() {
            @Override
            public void onFailure(Call<ApiResponse<LinkedCollection>> call, Throwable t) {
                StoreLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<LinkedCollection>> call,
                    Response<ApiResponse<LinkedCollection>> response) {
                StoreLoader.this.onSuccess(call, response);
            }
        });
    }
}
