package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.response.CollectionLink;

/**
 * Loads a CollectionLink through getCollectionLinks. The request sends only the JSON headers.
 */
public class RestaurantListLoader extends BaseTask{

    public RestaurantListLoader(ApiCallback<CollectionLink> view) {
        super(view);
    }
    public void fetchRestaurants(){
        // The view receives onLoading before the request is enqueued, so the loading signal
        // precedes any result.
        showLoading();
        call = ApiClient.getApiService().getCollectionLinks(ApiClient.getJsonHeaders());
        call.enqueue(new app.network.ApiCallback<ApiResponse<CollectionLink>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<CollectionLink>> call, Throwable t) {
                // Outer-class prefix needed. The anonymous callback's own onFailure would
                // otherwise be called recursively.
                RestaurantListLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<CollectionLink>> call, Response<ApiResponse<CollectionLink>> response) {
                onSuccess(call, response);
            }
        });
    }
}
