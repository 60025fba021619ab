package app.remote.api;

import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.callback.EntityCallback;
import app.util.AppPreferences;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.response.AdminLimit;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Deletes an admin by id and access type, then applies the returned AdminLimit locally before
 * notifying the callback.
 */
public class AdminLoginLoader extends BaseCallTask {

    private String adminId;
    private EntityCallback<AdminLimit> callback;

    public AdminLoginLoader(EntityCallback<AdminLimit> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object object) {

        // Depends on adminId stored by deleteAdmin; a reused instance uses the id from its latest
        // deleteAdmin call.
        if(object != null){
            AdminLimit adminLimit = (AdminLimit) object;

            // drop the local admin row and store the new admin limit
            Admin admin = new Admin();
            admin.setId(adminId);
            // The local admin row is deleted and the cap stored before onSuccess, so the callback
            // sees the updated state.
            ShabApp.getInstance().getDatabase().adminDao().delete(admin);
            AppPreferences.getInstance().putValue("max_admins", adminLimit.getMaxAllowedAdmin());

            callback.onSuccess(adminLimit);
        }else{
            callback.onError(0, null);
        }
    }

    public void deleteAdmin(String adminId, String accessType){
        showLoading();
        // Kept for onData, which has no other way to know which admin was deleted.
        this.adminId = adminId;
        call = ApiClient.getApiService().deleteRestAdminProfile(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithAdminAccess(adminId, accessType));
        call.enqueue(new Callback<ApiResponse<AdminLimit>>() {
            @Override
            public void onFailure(Call<ApiResponse<AdminLimit>> call, Throwable t) {
                AdminLoginLoader.this.onFailure(call, t);
            }

            @Override
            public void onResponse(Call<ApiResponse<AdminLimit>> call,
                    Response<ApiResponse<AdminLimit>> response) {
                AdminLoginLoader.this.onSuccess(call, response);
            }
        });
    }
}
