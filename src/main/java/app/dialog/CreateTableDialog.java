/*
 * Shows a frameless numeric-entry dialog for creating tables, with a radio group that picks area
 * 1, 2 or 3 and a preview background that follows the chosen area. onCreateView reads every label
 * and the starting text from the arguments, wires both buttons to onClick, toggles the soft
 * keyboard with SHOW_FORCED and paints the current area. onClick turns the typed text and the
 * checked radio button into a count and an area for OnTableCreateListener, toggles the keyboard
 * again and dismisses. setListener must be called before a click for the result to reach anyone;
 * without it a click only closes the dialog.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util.AreaColors;

import com.jalriza.shabrest.R;

public class CreateTableDialog extends DialogFragment implements View.OnClickListener{

    private TextView titleView;
    private EditText inputField;
    private Button cancelButton,addButton;
    private InputMethodManager inputMethodManager;
    private OnTableCreateListener listener;
    private String title,initialText,hint,source,leftButtonTitle,rightButtonTitle;
    private int selectedPosition;
    private RadioGroup areaGroup;
    private LinearLayout tableLayout;
    private View rootView;
    /**
     * Maps a radio button id to an area number: radioArea2 gives 2, radioArea3 gives 3, and any
     * other id, including -1 when nothing is checked, gives 1.
     */
    private void selectArea(int i){
        setAreaBackground(i==R.id.radioArea2 ?2:
                i==R.id.radioArea3 ?3:1);
    }
    private void onAreaChanged(RadioGroup group, int checkId) {
        selectArea(group.getCheckedRadioButtonId());
    }

    /**
     * The drawable comes from AreaColors for the area number, so the table layout's background
     * always matches the selected area.
     */
    private void setAreaBackground(int area){
        tableLayout.setBackgroundResource(AreaColors.getAreaColor(area));
    }
    public void setListener(OnTableCreateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @SuppressLint("WrongConstant")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       rootView=inflater.inflate(R.layout.dialog_create_new_table,container,false);
        // Arguments are required here: getArguments() is dereferenced directly, and the "text"
        // value must be non-null because its length places the cursor below.
        Bundle bundle=getArguments();
        title=bundle.getString("dialogTitle");
        initialText=bundle.getString("text");
        hint=bundle.getString("hint");
        source=bundle.getString("from");
        leftButtonTitle=bundle.getString("leftButtonTitle");
        rightButtonTitle=bundle.getString("rightButtonTitle");
        // 999 marks "no position", and selectedPosition then keeps its default of 0; a missing key
        // also reads as 0 through getInt.
        if (bundle.getInt("position")!=999) {
            selectedPosition = bundle.getInt("position");
        }
        areaGroup=rootView.findViewById(R.id.setNameDialog2_areaRadioGroup);
        tableLayout=rootView.findViewById(R.id.tableLayout);
        titleView=rootView.findViewById(R.id.setNameDialog2_title);
        inputField=rootView.findViewById(R.id.setNameDialog2_editText);
        cancelButton=rootView.findViewById(R.id.setNameDialog2_cancelButton);
        addButton=rootView.findViewById(R.id.setNameDialog2_addButton);
        inputField.setText(initialText);
        inputField.setSelection(initialText.length());
        inputField.setHint(hint);
        // Numeric input only. A value beyond int range is passed on as Integer.MAX_VALUE.
        inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        titleView.setText(title);
        cancelButton.setText(leftButtonTitle);
        addButton.setText(rightButtonTitle);
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // Clears the window's default background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager!=null){
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,0);
        }

        // Paints the background for whichever button the layout checks at start, because the
        // change listener attached on the next line fires only on later changes.
        selectArea(areaGroup.getCheckedRadioButtonId());
        areaGroup.setOnCheckedChangeListener((group, checked)->onAreaChanged(group,checked));

        return rootView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId()==R.id.setNameDialog2_cancelButton){
            if (listener!=null){
                listener.onCancel();
            }
        }else if (view.getId()==R.id.setNameDialog2_addButton){
            if (listener!=null){
                String result=inputField.getText().toString();
                if (!TextUtils.isEmpty(result)){
                    // Example: text "12" with radioArea3 checked yields onTableCreate(12, 3); with
                    // no radio button checked the area falls back to 1.
                    int area=areaGroup.getCheckedRadioButtonId()==R.id.radioArea2 ?2:
                            areaGroup.getCheckedRadioButtonId()==R.id.radioArea3 ?3:1;
                    int tableCount;
                    try {
                        tableCount=Integer.valueOf(result);
                    }catch (NumberFormatException e){
                        tableCount=Integer.MAX_VALUE;
                    }
                    listener.onTableCreate(tableCount,area);
                }else {
                    // Empty text is reported as count 0 and area 0, which a listener can tell
                    // apart from a real entry, since that always carries an area from 1 to 3.
                    listener.onTableCreate(0,0);
                }

            }
        }
        // Runs for every click, whether or not a listener is set.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
        dismiss();
        dismiss();
    }

    public interface OnTableCreateListener {
        void onCancel();
        void onTableCreate(int tableCount, int area);
    }
}
