package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.jalriza.shabrest.R;

/**
 * The app's messages: an error or success line on a screen (snackbar over the screen's view, or
 * a dialog when there is no view), a titled alert with an OK action, and a snackbar with an
 * action button.
 */
public class DialogUtils {

    /**
     * Shows the message over the anchor's screen as a snackbar, red for errors and green
     * otherwise. Without an anchor the message is shown in a dialog. An empty message shows the
     * app's generic error text.
     */
    public static void showMessage(Context context, View anchor, boolean isError, String message) {
        if (context == null || isFinishing(context)) return;
        if (anchor == null || anchor.getParent() == null) {
            showMessage(context, isError, message);
            return;
        }
        Snackbar snackbar = Snackbar.make(anchor, textOf(context, message), Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(context,
                isError ? R.color.login_error : R.color.login_success));
        snackbar.show();
    }

    /**
     * Shows the message in a dialog with an OK button. An empty message shows the app's generic
     * error text.
     */
    public static void showMessage(Context context, boolean isError, String message) {
        if (context == null || isFinishing(context)) return;
        new AlertDialog.Builder(context)
                .setTitle(isError ? context.getString(R.string.app_name) : null)
                .setMessage(textOf(context, message))
                .setPositiveButton(context.getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A titled alert that can only be closed by OK; the listener hears the OK.
     */
    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener okListener) {
        if (context == null || isFinishing(context)) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(textOf(context, message))
                .setCancelable(false)
                .setPositiveButton(context.getString(R.string.ok), okListener)
                .show();
    }

    /**
     * A long snackbar over the anchor's screen with one action button.
     */
    public static void showActionSnackbar(Activity activity, View anchor, String message,
                                          String action, View.OnClickListener actionListener) {
        if (activity == null || activity.isFinishing() || anchor == null) return;
        Snackbar.make(anchor, textOf(activity, message), Snackbar.LENGTH_LONG)
                .setAction(action, actionListener)
                .show();
    }

    private static String textOf(Context context, String message) {
        return TextUtils.isEmpty(message) ? context.getString(R.string.alert_message_error) : message;
    }

    private static boolean isFinishing(Context context) {
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
