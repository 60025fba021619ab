/*
 * Makes the local admin table match the server's staff lists. fetchAdmins shows loading, keeps the
 * call in the inherited call field and enqueues it. Responses and failures go to the inherited
 * onSuccess and onFailure, and the payload arrives in the onData override. There the table is
 * wiped, the allowed admin count is saved under "max_admins", and supervisors are inserted before
 * waiters. Success is reported only after all of that.
 */
package app.remote.api;

import app.api.ApiClient;
import app.remote.callback.EntityCallback;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.database.entity.Admin;
import com.jalriza.shabrest.model.response.StaffLimits;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Callback;
import app.model.ApiResponse;
import app.util.AppPreferences;

import java.util.List;

public class AdminListSyncRequest extends BaseCallTask {

    private EntityCallback<StaffLimits> callback;

    public AdminListSyncRequest(EntityCallback<StaffLimits> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected void onData(Object data) {
        // A null or non-StaffLimits payload returns here, before the delete, so the stored admins
        // survive a bad response.
        if (data == null || !(data instanceof StaffLimits)) {
            callback.onError(0, null);
            return;
        }

        // The server list replaces all locally stored admins
        ShabApp.getInstance().getDatabase().adminDao().deleteAll();
        StaffLimits staffLimits = (StaffLimits) data;

        AppPreferences.getInstance().putValue("max_admins", staffLimits.getMaxAdmins());

        List<Admin> supervisors = staffLimits.getSupervisorList();
        List<Admin> waiters = staffLimits.getWaiterList();

        // Null or empty lists are skipped rather than inserted. Because the table was already
        // cleared, a response with both lists empty leaves no admins stored.
        if (supervisors != null && supervisors.size() > 0) {
            ShabApp.getInstance().getDatabase().adminDao().insert(supervisors);
        }

        if (waiters != null && waiters.size() > 0) {
            ShabApp.getInstance().getDatabase().adminDao().insert(waiters);
        }

        callback.onSuccess(staffLimits);
    }

    public void fetchAdmins() {
        showLoading();
        call = ApiClient.getApiService().getAllRestAdmins(ApiClient.getJsonHeaders());
        call.enqueue(new Callback<ApiResponse<StaffLimits>>() {

            @Override
            public void onResponse(Call<ApiResponse<StaffLimits>> call, Response<ApiResponse<StaffLimits>> response) {
                AdminListSyncRequest.this.onSuccess(call, response);
            }

            @Override
            public void onFailure(Call<ApiResponse<StaffLimits>> call, Throwable throwable) {
                AdminListSyncRequest.this.onFailure(call, throwable);
            }
        });
    }

}
