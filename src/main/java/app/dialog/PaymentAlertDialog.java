/*
 * Shows a bottom-anchored alert that cannot be cancelled and has one go-to-bill button. The static
 * show method creates it, attaches an optional GoToBillListener and displays it. The button is the
 * only way out: it calls the listener and then dismisses.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.jalriza.shabrest.R;

public class PaymentAlertDialog extends DialogFragment implements View.OnClickListener {

    private GoToBillListener goToBillListener;
    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The window is checked for null before styling; without one the layout still inflates,
        // but it lacks the transparent, bottom-placed frame.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            getDialog().getWindow().setGravity(Gravity.BOTTOM);
        }
        return inflater.inflate(R.layout.dialog_payment_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindButton(view);
    }

    private void bindButton(View rootView) {
        Button btnGoToBill = rootView.findViewById(R.id.btnGoToBill);
        btnGoToBill.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long timestamp = SystemClock.elapsedRealtime();
        if (timestamp - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            // The listener is optional and runs before dismiss(). Clicks within 1000 ms of the last
            // accepted one are ignored.
            case R.id.btnGoToBill:
                if (goToBillListener != null) {
                    goToBillListener.onGoToBill();
                }
                dismiss();
                break;
        }
    }

    public interface GoToBillListener {
        void onGoToBill();
    }

    /**
     * setCancelable(false) turns off dismissal by back press and outside touch, leaving the button
     * as the only way to close the dialog.
     */
    public static void show(FragmentManager fm, GoToBillListener goToBillListener) {
        PaymentAlertDialog dialog = new PaymentAlertDialog();
        // Kept only in a field, so it is not restored if the system recreates the dialog; with a
        // null listener the button just dismisses.
        dialog.goToBillListener = goToBillListener;
        dialog.setCancelable(false);
        dialog.show(fm, OrderStatusDialog.class.getSimpleName());
    }
}
