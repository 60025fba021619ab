/*
 * Fetches one admin by id and reports it to an EntityCallback. loadAdmin shows the loading state,
 * keeps the Retrofit call in the inherited call field and enqueues it. Both Retrofit outcomes are
 * forwarded unchanged to BaseCallTask, and onData turns the object it is given into the callback's
 * success or error.
 */
package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.database.entity.Admin;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminLoader extends BaseCallTask {

    private EntityCallback<Admin> callback;

    public AdminLoader(EntityCallback<Admin> callback) {
        super(callback);
        this.callback = callback;
    }


    @Override
    protected void onData(Object object) {

        // A null object becomes onError with code 0 and no message; any non-null object is cast to
        // Admin without a type check.
        if(object != null){
            callback.onSuccess((Admin) object);
        }else{
            callback.onError(0, null);
        }
    }

    public void loadAdmin(String adminId){
        showLoading();
        call = ApiClient.getApiService().getRestAdminInfo(ApiClient.getJsonHeaders(), adminId);
        call.enqueue(new Callback<ApiResponse<Admin>>() {
            @Override
            public void onFailure(Call<ApiResponse<Admin>> call, Throwable t) {
                AdminLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<Admin>> call,
                    Response<ApiResponse<Admin>> response) {
                AdminLoader.this.onSuccess(call, response);
            }
        });
    }
}
