/*
 * Loads the collections linked to the restaurant and passes them to the view through BaseTask.
 * fetchLinkedCollection signals loading, stores the call so cancel can stop it, and enqueues it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.CollectionLink;

/**
 * Loads a CollectionLink through getLinkedCollectionOfRest. The request sends only the JSON headers.
 */
public class RestaurantListLoader extends BaseTask{

    public RestaurantListLoader(ApiCallback<CollectionLink> view) {
        super(view);
    }
    public void fetchLinkedCollection(){
        showLoading();
        call = ApiClient.getApiService().getLinkedCollectionOfRest(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<CollectionLink>>() {
            @Override
            public void onFailure(Call<ApiResponse<CollectionLink>> call, Throwable t) {
                // The outer-class qualifier sends this to BaseTask. Without it the anonymous
                // callback would call its own onFailure and recurse.
                RestaurantListLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<CollectionLink>> call, Response<ApiResponse<CollectionLink>> response) {
                onSuccess(call, response);
            }
        });
    }
}
