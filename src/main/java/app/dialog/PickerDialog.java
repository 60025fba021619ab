/*
 * Shows a number picker dialog for either a maximum person count or a QR scan radius. Titles,
 * button labels and the starting value come from the arguments Bundle. The type and listener come
 * from setupDialog, which must be called first. Add reports the chosen number to the listener and
 * dismisses. For the radius type, the number is the listed value at the picker's index, not the
 * index itself.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import java.util.ArrayList;
import java.util.Arrays;

public class PickerDialog extends DialogFragment implements View.OnClickListener {

    private PickerListener listener;
    private View rootView;
    private String dialogTitle,text,hint;
    private int selection;
    private String leftButtonTitle,rightButtonTitle;
    private NumberPicker numberPicker;
    /**
     * Radius choices shown by the picker for QR_SCAN_RADIUS. The picker value indexes this array,
     * and onClick parses the entry at that index.
     */
    private String[] values = {"100","200","300","400","500","600","700","800","900","1000"};
    private PickerType pickerType;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.dialog_set_max_person, container, false);

        // Arguments must be set, since args is used without a null check. The starting value
        // defaults to 1 when missing.
        Bundle args = getArguments();
        dialogTitle = args.getString("dialogTitle");
        text = args.getString("text");
        hint = args.getString("hint");
        selection = args.getInt("selection",1);
        leftButtonTitle = args.getString("leftButtonTitle");
        rightButtonTitle = args.getString("rightButtonTitle");

        TextView titleView = (TextView) rootView.findViewById(R.id.setNameDialog_title);
        Button cancelButton = (Button) rootView.findViewById(R.id.setNameDialog_cancelButton);
        Button addButton = (Button) rootView.findViewById(R.id.setNameDialog_addButton);

        titleView.setText(dialogTitle);
        cancelButton.setText(leftButtonTitle);
        addButton.setText(rightButtonTitle);

        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        numberPicker = (NumberPicker) rootView.findViewById(R.id.numberPicker);
        // setupDialog must run first. When the dialog is recreated without it, there is no
        // type or listener, so the dialog closes.
        if (pickerType == null) {
            dismiss();
            return rootView;
        }
        switch (pickerType){
            case MAX_PERSON:{
                // Person count runs 1 to 10, and the picker value is the count itself.
                numberPicker.setMaxValue(10);
                numberPicker.setMinValue(1);
                numberPicker.setValue(selection);
                break;
            }

            case QR_SCAN_RADIUS:{
                numberPicker.setMinValue(0);
                numberPicker.setMaxValue(values.length-1);
                numberPicker.setDisplayedValues( values );
                try {
                    // Finds the starting value by its string form. For example, selection 300
                    // matches "300" at index 2.
                    int index = new ArrayList<String>(Arrays.asList(values)).indexOf(selection+"");
                    numberPicker.setValue(index);
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            }
            default:{
                dismiss();
                break;
            }
        }
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        return rootView;
    }

    @Override
    public void onClick(View v)  {

        if(v.getId() == R.id.setNameDialog_cancelButton){
            dismiss();
        }
        if(v.getId() == R.id.setNameDialog_addButton){
            if(listener != null){
                // For the radius, index 2 reports 300. For the person count, the picker value is
                // reported as is.
                listener.onSelected( pickerType == PickerType.QR_SCAN_RADIUS ?  Integer.parseInt(values[numberPicker.getValue()]) :  numberPicker.getValue()
                );
            }
            dismiss();
        }

    }

    /**
     * Must run before the view is created, or onCreateView dismisses the dialog.
     */
    public void setupDialog(PickerDialog.PickerListener listener , PickerType type) {
        this.listener = listener;
        this.pickerType = type;
    }

    public enum PickerType{
        MAX_PERSON,QR_SCAN_RADIUS
    }

    public interface PickerListener {
        void onSelected(int data);
    }

}
