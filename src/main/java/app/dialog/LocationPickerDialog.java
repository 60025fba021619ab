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

import androidx.fragment.app.d_2;

import com.jalriza.shabrest.R;

/**
 * Dialog anchored to the bottom of the screen, with a transparent window background, offering
 * current location, choose, or cancel.
 */
public class LocationPickerDialog extends d_2 implements View.OnClickListener {
    private LocationPickerListener listener;
    private long lastClickTime;

    private void bindViews(View v) {
        RelativeLayout parent = (RelativeLayout) v.findViewById(R.id.dialog_location_picker_rl_parent);
        TextView current = (TextView) v.findViewById(R.id.dialog_location_picker_tvCurrent);
        TextView picker = (TextView) v.findViewById(R.id.dialog_location_picker_tvChoose);
        TextView cancel = (TextView) v.findViewById(R.id.dialog_location_picker_tvCancel);

        parent.setOnClickListener(this);
        current.setOnClickListener(this);
        picker.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void J0(Bundle savedInstanceState) {
        super.J0(savedInstanceState);
        t2(2, R.style.DialogSlideAnim);
    }

    @Override
    public View N0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        l2().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        l2().getWindow().setGravity(Gravity.BOTTOM);
        return inflater.inflate(R.layout.dialog_location_picker, container, false);
    }

    @Override
    public void h1(View view, Bundle savedInstanceState) {
        super.h1(view, savedInstanceState);
        bindViews(view);
    }

    @Override
    public void onClick(View view) {
        // Ignore clicks that follow the previous one within a second
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (view.getId()) {
            case R.id.dialog_location_picker_tvCurrent:
                // The dialog is dismissed before the listener runs, so the listener can open the
                // next screen. A null listener just closes the dialog.
                l2().dismiss();

                if (listener != null) {
                    listener.onCurrentLocation();
                }
                break;
            case R.id.dialog_location_picker_tvChoose:
                l2().dismiss();

                if (listener != null) {
                    listener.onChoose();
                }
                break;
            case R.id.dialog_location_picker_tvCancel:
                l2().dismiss();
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
