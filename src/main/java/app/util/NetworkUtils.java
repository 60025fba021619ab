/*
 * Checks for a network connection and, when there is none, can tell the user through a snackbar or
 * a dialog that offers the system settings screen. checkConnection relies on isNetworkAvailable
 * for the actual test and only shows anything on the failure path.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.jalriza.shabrest.R;

public class NetworkUtils {

    /**
     * A connection that is still being set up counts as available. A missing ConnectivityManager
     * or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;

        if (connectivityManager != null) {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        }

        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public static boolean checkConnection(Activity activity,
                                          boolean showMessage,
                                          boolean useSnackbar,
                                          boolean canOpenSettings) {

        // A null or finishing activity returns false with no message, since nothing can be shown
        // on it.
        if (activity == null || activity.isFinishing()) return false;

        // If network is available -> return true
        if (isNetworkAvailable(activity)) {
            return true;
        }

        // Tell the user there is no connection
        if (showMessage) {

            // The snackbar always carries the settings action; canOpenSettings only changes the
            // dialog's buttons.
            if (useSnackbar) {

                DialogUtils.showActionSnackbar(
                        activity,
                        activity.findViewById(android.R.id.content),
                        activity.getString(R.string.alert_no_connection),
                        activity.getString(R.string.settings),
                        view -> activity.startActivity(new Intent(Settings.ACTION_SETTINGS))
                );

            } else {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(activity.getString(R.string.app_name));
                // The dialog can't be cancelled, so it stays until one of its buttons is pressed.
                builder.setCancelable(false);
                builder.setMessage(activity.getString(R.string.alert_no_connection));

                if (canOpenSettings) {
                    builder.setPositiveButton(activity.getString(R.string.settings),
                            (dialog, which) -> {
                                dialog.dismiss();
                                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
                            });

                    builder.setNegativeButton(activity.getString(R.string.cancel),
                            (dialog, which) -> dialog.dismiss());

                } else {
                    builder.setNeutralButton(activity.getString(R.string.ok),
                            (dialog, which) -> dialog.dismiss());
                }

                // Checked again just before showing, since a dialog shown on a finishing activity
                // can fail to attach its window.
                if (!activity.isFinishing()) {
                    builder.show();
                }
            }
        }

        // The result is false whether or not a message was shown.
        return false;
    }
}
