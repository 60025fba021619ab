/*
 * Bottom-anchored sheet offering three choices: use the current location, choose one, or cancel.
 * The caller supplies a listener with setListener. Each option dismisses the dialog, and the first
 * two then call the matching listener method if a listener is set. A one-second guard in onClick
 * drops repeated taps, so the listener is not triggered twice by a quick double tap.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class LocationPickerDialog extends DialogFragment implements View.OnClickListener {
    private LocationPickerListener listener;
    /**
     * Elapsed-realtime timestamp of the last accepted click. It starts at 0, so the first click
     * passes once uptime exceeds a second.
     */
    private long lastClickTime;

    private void bindViews(View v) {
        RelativeLayout parent = (RelativeLayout) v.findViewById(R.id.dialog_location_picker_rl_parent);
        TextView current = (TextView) v.findViewById(R.id.dialog_location_picker_tvCurrent);
        TextView picker = (TextView) v.findViewById(R.id.dialog_location_picker_tvChoose);
        TextView cancel = (TextView) v.findViewById(R.id.dialog_location_picker_tvCancel);

        // The parent layout also gets this listener but matches no case in onClick, so tapping it
        // only restarts the one-second window.
        parent.setOnClickListener(this);
        current.setOnClickListener(this);
        picker.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogSlideAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Gravity BOTTOM anchors the window to the bottom edge of the screen.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_location_picker, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that follow the previous one within a second
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }

        // Stored only for accepted clicks, so dropped taps don't extend the window.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.dialog_location_picker_tvCurrent:
                getDialog().dismiss();

                // Dismissal happens first; with no listener set, the choice simply closes the
                // dialog.
                if (listener != null) {
                    listener.onCurrentLocation();
                }
                break;
            case R.id.dialog_location_picker_tvChoose:
                getDialog().dismiss();

                if (listener != null) {
                    listener.onChoose();
                }
                break;
            case R.id.dialog_location_picker_tvCancel:
                getDialog().dismiss();
                break;
        }
    }

    public void setListener(LocationPickerListener locationPickerListener) {
        this.listener = locationPickerListener;
    }

    public interface LocationPickerListener {
        void onCurrentLocation();
        void onChoose();
    }
}
