/*
 * Lets the user pick an hour and minute and returns it as today's date at that time.
 * setTimeListener stores the listener, the start text and the 24-hour flag. onCreateView later
 * reads them to seed the picker, so they must be set before the view is built. Done builds the
 * Date from the picker and calls the listener. Both buttons then dismiss the dialog.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A time picker in a dialog. It opens at the given "h:mm a" time (or now, when that does not
 * parse) and hands back today's date at the picked hour and minute.
 */
public class TimePickerDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set only through setTimeListener. When it is null, Done just closes the dialog.
     */
    private TimeListener listener;
    /**
     * Parsed once in onCreateView. Null or badly formed text leaves the picker at the current
     * time.
     */
    private String initialTime;
    private boolean is24Hour;
    private TimePicker timePicker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless style plus the transparent window background set in onCreateView leave only
        // the layout's own drawing visible.
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_time_picker, container, false);
        timePicker = rootView.findViewById(R.id.dialog_time_picker_tpTime);
        Button cancelButton = rootView.findViewById(R.id.dialog_time_picker_btnCancel);
        Button doneButton = rootView.findViewById(R.id.dialog_time_picker_btnDone);

        Calendar calendar = Calendar.getInstance();
        try {
            // Locale.US makes "AM"/"PM" parse whatever the device language is. For example, "9:30
            // PM" gives hour-of-day 21 and minute 30. A null string throws inside parse and lands
            // in the catch like any other failure.
            Date date = new SimpleDateFormat("h:mm a", Locale.US).parse(initialTime);
            Calendar parsed = Calendar.getInstance();
            parsed.setTime(date);
            // Only the hour and minute are copied. The parsed Date lies on the epoch day, while
            // calendar keeps today.
            calendar.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
            calendar.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
        } catch (Exception e) {
            // keeps the current time
        }
        timePicker.setIs24HourView(is24Hour);
        // setCurrentHour always takes 0–23. The 24-hour flag only changes how the picker displays
        // it.
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // The Cancel button, and Done without a listener, skip straight to dismiss.
        if (v.getId() == R.id.dialog_time_picker_btnDone && listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            calendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());
            // Seconds and milliseconds are zeroed so the result is exactly on the minute. Picking
            // 21:30 gives today at 21:30:00.000 in the device zone.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            listener.onTimeSet(calendar.getTime());
        }
        dismiss();
    }

    /**
     * Call before showing: the listener, the starting time as "h:mm a" text, and whether the
     * picker shows 24-hour time.
     */
    public void setTimeListener(TimeListener listener, String initialTime, boolean is24Hour) {
        this.listener = listener;
        this.initialTime = initialTime;
        this.is24Hour = is24Hour;
    }

    public interface TimeListener {
        void onTimeSet(Date date);
    }
}
