/*
 * Requests the item icon set without a body and forwards the result to an ApiCallback through
 * BaseTask. The call is kept so cancel can stop it.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.jalriza.shabrest.model.response.ItemIcons;

/**
 * Loads ItemIcons through getIcons. The request takes only the JSON headers and no body.
 */
public class CategoryLoader extends BaseTask{

    public CategoryLoader(ApiCallback<ItemIcons> view) {
        super(view);
    }
    public void fetchIcons(){
        showLoading();
        call = ApiClient.getApiService().getIcons(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<ItemIcons>>() {
            @Override
            public void onFailure(Call<ApiResponse<ItemIcons>> call, Throwable t) {
                CategoryLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<ItemIcons>> call, Response<ApiResponse<ItemIcons>> response) {
                // In Retrofit a non-2xx reply has a null body, so onSuccess reports it as code 0
                // with no message.
                onSuccess(call, response);
            }
        });
    }
}
