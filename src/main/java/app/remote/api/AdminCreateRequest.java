/*
 * Creates a restaurant admin on the server and mirrors the result locally. createAdmin shows
 * loading, keeps the Retrofit call in the inherited call field and enqueues it. Responses and
 * failures are forwarded to the inherited onSuccess and onFailure, and the payload comes back
 * through the onData override. There an admin model is inserted into the local admin table and its
 * allowed admin count is saved under "max_admins", both before success is reported.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.LoginRequest;
import com.jalriza.shabrest.model.response.RestaurantAdminResponse;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;
import app.util.AppPreferences;

public class AdminCreateRequest extends BaseCallTask {

    /**
     * Kept with its concrete type so onData can hand a RestaurantAdminResponse to onSuccess; the
     * same object is also passed to the base class.
     */
    private EntityCallback<RestaurantAdminResponse> callback;

    public AdminCreateRequest(EntityCallback<RestaurantAdminResponse> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        if (data == null) {
            // A missing payload is reported as error code 0 with no message, and nothing is
            // stored.
            callback.onError(0, null);
            return;
        }

        RestaurantAdminResponse adminResponse = (RestaurantAdminResponse) data;
        if (adminResponse.getAdminModel() != null) {
            ShabApp.getInstance().getDatabase().adminDao().insert(adminResponse.getAdminModel());
            AppPreferences.getInstance().putValue("max_admins", adminResponse.getMaxAllowedAdmin());
            callback.onSuccess(adminResponse);
        } else {
            callback.onError(0, null);
        }
    }

    public void createAdmin(LoginRequest loginRequest) {
        showLoading();
        call = ApiClient.getApiService().addRestAdmin(ApiClient.getJsonHeaders(), loginRequest);
        call.enqueue(new Callback<ApiResponse<RestaurantAdminResponse>>() {

            @Override
            public void onResponse(Call<ApiResponse<RestaurantAdminResponse>> call, Response<ApiResponse<RestaurantAdminResponse>> response) {
                AdminCreateRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<RestaurantAdminResponse>> call, Throwable throwable) {
                AdminCreateRequest.this.onFailure(call, throwable);
            }
        });
    }

}
