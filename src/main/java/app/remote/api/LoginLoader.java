package app.remote.api;

import app.api.ApiClient;
import app.model.ApiResponse;
import app.remote.callback.ApiCallback;
import com.google.gson.j_2;
import com.jalriza.shabrest.model.request.LoginRequest;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Logs in with a LoginRequest and hands the j_2 reply to the inherited response and failure
 * handlers.
 */
public class LoginLoader extends BaseTask {

    public LoginLoader(ApiCallback<j_2> callback) {
        super(callback);
    }

    public void login(LoginRequest loginRequest){
        showLoading();
        call = ApiClient.getApiService().login(ApiClient.getJsonHeaders(), loginRequest);
        // Success and failure both route back into this task, so they share the base class
        // handling.
        call.enqueue(new Callback<ApiResponse<j_2>>() {
            @Override
            public void onFailure(Call<ApiResponse<j_2>> call, Throwable t) {
                LoginLoader.this.handleFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<j_2>> call, Response<ApiResponse<j_2>> response) {
                LoginLoader.this.handleResponse(call, response);
            }
        });
    }
}
