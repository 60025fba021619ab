/*
 * Pushes one edited admin field to the server, then writes the caller's Admin to the local
 * database and returns it. The admin is kept in a field between updateAdmin and onData, so a
 * reused instance saves whichever admin its latest call stored.
 */
package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Admin;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminUpdater extends BaseCallTask {

    private EntityCallback<Admin> callback;
    private Admin admin;

    public AdminUpdater(EntityCallback<Admin> callback) {
        super(callback);
        this.callback = callback;
    }

    /**
     * Passed with the admin to bodyWithAdminUpdate to choose which field the request body carries.
     */
    public enum AdminField{
        NAME,
        STATUS,
        PASSWORD,
        PICKUP,
        DRIVETHRU,
        DELIVERY
    }

    @Override
    protected void onData(Object object) {
        // The reply object is never read, even when null; both the database row and the callback
        // get the locally edited admin.
        ShabApp.getInstance().getDatabase().adminDao().update(this.admin);
        callback.onSuccess(admin);
    }

    public void updateAdmin(Admin admin, AdminField adminField){
        showLoading();
        this.admin = admin;
        // Sets adminId from id on the caller's own object, before bodyWithAdminUpdate reads it.
        admin.setAdminId(admin.getId());

        RequestBody body = RequestBodies.bodyWithAdminUpdate(adminField, this.admin);

        call = ApiClient.getApiService().updateRestAdminProfile(ApiClient.getJsonHeaders(),
                body);
        call.enqueue(new Callback<ApiResponse<Admin>>() {
            @Override
            public void onFailure(Call<ApiResponse<Admin>> call, Throwable t) {
                AdminUpdater.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<Admin>> call,
                    Response<ApiResponse<Admin>> response) {
                AdminUpdater.this.onSuccess(call, response);
            }
        });
    }
}
