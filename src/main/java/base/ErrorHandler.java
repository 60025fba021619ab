/*
 * Base activity for the screens. onCreate sets the subclass layout and then calls initViews. It
 * adds fragment navigation helpers, maps server error codes to actions, with 606 causing logout,
 * and finds the device location. Location requests go through EasyPermissions: a granted
 * permission re-enters fetchCurrentLocation, and a denial reaches the registered LocationCallback.
 * The pending LocationListener is kept in a field so onDestroy can cancel it.
 */
package base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.activity.LoginActivity;
import com.jalriza.shabrest.model.response.MonitorResponse;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import java.util.List;

import app.adapters.HistoryAdapter;
import app.api.ApiClient;
import app.api.RequestBodies;
import app.model.ApiResponse;
import app.remote.api.ConditionalLoader;
import app.remote.api.ProfileFetchRequest;
import app.remote.callback.ApiCallback;
import app.util.AppPreferences;
import app.util.DialogUtils;
import pub.devrel.easypermissions.EasyPermissions;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: sets the layout, hosts the fragments, turns server errors into actions,
 * finds the device location and logs the user out.
 */
public abstract class ErrorHandler extends AppCompatActivity implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks {

    /** Status code of an expired or revoked session. */
    public static final int SESSION_EXPIRED = 606;

    /**
     * Request code that ties the permission callbacks back to location. Results for other codes
     * are ignored here.
     */
    private static final int REQUEST_LOCATION = 501;
    private static final String[] LOCATION_PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Only one callback at a time. registerListener replaces any earlier one, and every location
     * result goes to whichever is set.
     */
    private LocationCallback locationCallback;
    /**
     * Set only while a single live update has been requested, so onDestroy can remove it.
     */
    private LocationListener locationListener;

    /**
     * Read in onCreate before initViews, so views are inflated by the time initViews runs.
     */
    protected abstract int getLayoutId();

    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }

    @Override
    protected void onDestroy() {
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
            locationListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Replaces whatever the container holds. The tag and any back-stack name are the fragment's
     * simple class name.
     */
    public void replaceFragment(int containerId, FragmentManager manager, Fragment fragment,
                                boolean addToBackStack, boolean isAnimated) {
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAnimated) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(containerId, fragment, fragment.getClass().getSimpleName());
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.commit();
    }

    /**
     * Shows the fragment over its parent; back returns to the parent. The back-stack entry is
     * named after the fragment's class, so a screen can pop back to it by name.
     */
    public boolean pushFragment(int containerId, Fragment parent, Fragment fragment,
                                boolean clearTop, boolean isAnimated) {
        FragmentManager manager = getSupportFragmentManager();
        // After the state is saved a commit would throw, so nothing is shown and false tells the
        // caller.
        if (manager.isStateSaved()) {
            return false;
        }
        if (clearTop) {
            // With a null name and INCLUSIVE, every back-stack entry is popped at once. The parent
            // is then not hidden, because it was popped.
            manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        if (isAnimated) {
            // The four animations cover adding and popping, so pressing back also fades.
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        if (parent != null && !clearTop) {
            transaction.hide(parent);
        }
        String name = fragment.getClass().getSimpleName();
        transaction.add(containerId, fragment, name);
        transaction.addToBackStack(name);
        transaction.commit();
        return true;
    }

    /**
     * Returns true when the caller should show the error itself. An expired session logs out.
     */
    public boolean handleError(int code, String message) {
        // 606 logs out and returns false, because the login screen replaces this one and no
        // message should be shown.
        if (code == SESSION_EXPIRED) {
            logout();
            return false;
        }
        // Any other code asks the caller to show the error, unless this activity is finishing.
        return !isFinishing();
    }

    /**
     * Ends the session on the server, forgets the user (preferences and local database) and shows
     * the login screen alone.
     */
    public void logout() {
        // The server logout is fire-and-forget. Its callbacks do nothing, and local data is
        // cleared right away without waiting.
        new ProfileFetchRequest(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> response) {
            }

            @Override
            public void onError(int code, String message) {
            }
        }).logout();
        ShabApp.getInstance().getDatabase().deleteAllData();
        AppPreferences.getInstance().clear();
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back cannot return to a
        // signed-in screen. finish() then ends this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Refreshes the stored profile of the signed-in user: settings, plan limits, photo allowance.
     */
    protected void loadProfile() {
        new ConditionalLoader(new ApiCallback<RestaurantInfo3>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantInfo3>> response) {
                // Only a non-null payload replaces the stored profile. The body itself is read
                // without a null check.
                if (response.body().getData() != null) {
                    AppPreferences.getInstance().saveProfile(response.body().getData());
                }
            }

            @Override
            public void onError(int code, String message) {
                // The return value is ignored, so only 606 has a visible effect (logout). Other
                // errors are silent.
                handleError(code, message);
            }
        }).load();
    }

    /**
     * Shows the notifications the staff handled (the monitor), newest first.
     */
    public void openNotifications() {
        // Asks for page 1 only. Later pages are never loaded here.
        ApiClient.getApiService().getMonitorNotificationByRest(ApiClient.getJsonHeaders(),
                RequestBodies.bodyWithPage(1)).enqueue(new Callback<MonitorResponse>() {
            @Override
            public void onResponse(Call<MonitorResponse> call, Response<MonitorResponse> response) {
                MonitorResponse body = response.body();
                // A reply with no body or settings, or one arriving while the activity finishes,
                // is dropped silently.
                if (body == null || body.getSettingsModel() == null || isFinishing()) return;
                if (body.getSettingsModel().getStatus() != 1) {
                    // A statusCode of 606 wins over status, so handleError logs out. For example,
                    // status 0 with statusCode 606 gives code 606, which logs out and shows no
                    // dialog. Otherwise status itself is passed as the code.
                    int code = body.getSettingsModel().getStatusCode() == SESSION_EXPIRED
                            ? SESSION_EXPIRED : body.getSettingsModel().getStatus();
                    if (handleError(code, body.getSettingsModel().getMessage())) {
                        DialogUtils.showMessage(ErrorHandler.this, true, body.getSettingsModel().getMessage());
                    }
                    return;
                }
                // The list is built in code and shown inside an AlertDialog. The item click
                // handler does nothing.
                RecyclerView list = new RecyclerView(ErrorHandler.this);
                list.setLayoutManager(new LinearLayoutManager(ErrorHandler.this));
                list.setAdapter(new HistoryAdapter(ErrorHandler.this,
                        body.getMonitorModels().getMonitorModels(), (position, v) -> { }));
                new AlertDialog.Builder(ErrorHandler.this)
                        .setTitle(R.string.home_history)
                        .setView(list)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }

            @Override
            public void onFailure(Call<MonitorResponse> call, Throwable t) {
                // Network failures show the generic error text in a dialog.
                DialogUtils.showMessage(ErrorHandler.this, true, getString(R.string.alert_message_error));
            }
        });
    }

    public void registerListener(LocationCallback callback) {
        this.locationCallback = callback;
    }

    /**
     * Reports the device location to the registered callback, asking for the permission first.
     */
    @SuppressLint("MissingPermission")
    public void fetchCurrentLocation() {
        // onLoading fires at the start of every call, including one that only asks for permission.
        if (locationCallback != null) {
            locationCallback.onLoading();
        }
        // Both fine and coarse are required. Without them the request is made and this call ends.
        // onPermissionsGranted later calls this method again.
        if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            EasyPermissions.requestPermissions(this, getString(R.string.location_permission_message),
                    REQUEST_LOCATION, LOCATION_PERMISSIONS);
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider = null;
        // GPS is checked before network. The first enabled provider with a cached fix wins. For
        // example, if GPS is on without a fix and network is on with one, the network fix is
        // reported at once.
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.isProviderEnabled(p)) {
                Location last = manager.getLastKnownLocation(p);
                if (last != null) {
                    onLocation(last);
                    return;
                }
                // Remembers the first enabled provider with no cached fix, used for the live
                // request below.
                if (provider == null) provider = p;
            }
        }
        if (provider == null) {
            // Reached only when both providers are disabled.
            if (locationCallback != null) locationCallback.onLocationUnavailable();
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(@NonNull Location location) {
                onLocation(location);
            }

            @Override
            public void onStatusChanged(String p, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(@NonNull String p) {
            }

            @Override
            public void onProviderDisabled(@NonNull String p) {
            }
        };
        // Delivers one fix on the main thread through onLocation.
        manager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
    }

    private void onLocation(Location location) {
        // The fix is stored application-wide before the callback hears it.
        ShabApp.getInstance().setLastLocation(location);
        if (locationCallback != null) locationCallback.onLocationReceived(location);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Re-checks that both permissions are held, so a partial grant does not start another
        // request.
        if (requestCode == REQUEST_LOCATION && EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            fetchCurrentLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_LOCATION && locationCallback != null) {
            // The callback gets the same text that was shown when asking for the permission.
            locationCallback.onError(getString(R.string.location_permission_message));
        }
    }

    /**
     * Result of fetchCurrentLocation.
     */
    public interface LocationCallback {
        /**
         * Called first on every fetch, before the permission check.
         */
        default void onLoading() {
        }

        /**
         * Called when neither GPS nor network is enabled.
         */
        default void onLocationUnavailable() {
        }

        /**
         * Called with a cached fix or the single live update. The fix has already been stored on
         * the application.
         */
        void onLocationReceived(Location location);

        /**
         * Called when the location permission is denied.
         */
        void onError(String message);
    }
}
