/*
 * Keeps one loading dialog through a shared instance created on first use. showProgress cancels
 * any dialog still showing, builds a new transparent one from layout_progress_dialog and shows it.
 * dismiss() cancels the current one, so a new call to showProgress replaces the previous spinner.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;

import com.jalriza.shabrest.R;

public class LoadingDialogManager {
    private static LoadingDialogManager instance = null;
    /**
     * Static, so every caller shares it. It keeps the last dialog built, even after a cancel,
     * until showProgress replaces it.
     */
    private static Dialog progressDialog;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    public void dismiss() {
        // cancel() runs any cancel listener on the dialog and then dismisses it. A dialog that is
        // null or already hidden is left alone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public Dialog showProgress(Context context, boolean isCancelable) {
        dismiss();
        progressDialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // isCancelable decides whether the back key closes the spinner. Touches outside it never
        // do.
        progressDialog.setCancelable(isCancelable);
        progressDialog.setCanceledOnTouchOutside(false);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The dialog is returned so that the caller can attach listeners or close it directly.
        return progressDialog;
    }
}
