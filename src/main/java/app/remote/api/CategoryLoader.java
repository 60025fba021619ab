package app.remote.api;

import app.api.ApiClient;
import app.callback.ApiCallback;
import app.model.ApiResponse;
import app.network.ApiCall;
import app.network.Response;
import com.jalriza.shabrest.model.response.ItemIcons;

/**
 * Loads ItemIcons through getItemIcons. The request takes only the JSON headers and no body.
 */
public class CategoryLoader extends BaseTask{

    public CategoryLoader(ApiCallback<ItemIcons> view) {
        super(view);
    }
    public void fetchCategories(){
        showLoading();
        // Assigned before enqueue so that cancel works from the moment the request starts.
        call = ApiClient.getApiService().getItemIcons(ApiClient.getJsonHeaders());
        call.enqueue(new app.network.ApiCallback<ApiResponse<ItemIcons>>() {
            @Override
            public void onFailure(ApiCall<ApiResponse<ItemIcons>> call, Throwable t) {
                // Qualified because an unqualified onFailure would resolve to this anonymous
                // method and recurse.
                CategoryLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(ApiCall<ApiResponse<ItemIcons>> call, Response<ApiResponse<ItemIcons>> response) {
                onSuccess(call, response);
            }
        });
    }
}
