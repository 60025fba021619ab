/*
 * Uses one layout with three radio groups, showing one of them to pick a restaurant type, a
 * payment mode or a table type. The choice depends on selectionType. Arguments set the title, the
 * type and the starting choice. Add maps the checked button back to an int for the
 * SelectionListener. Each group has its own mapping, given where it is read.
 */
package app.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

public class SelectPaymentMethodDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Starting choice when the arguments do not provide one.
     */
    private int selection = 1;
    private TextView titleView;
    private Button cancelButton, addButton;
    private SelectPaymentMethodDialog.SelectionListener listener;
    private String dialogTitle = "";
    private RadioGroup paymentModeGroup, restaurantTypeGroup, tableTypeGroup;
    // 1: restaurant type, 0: payment mode, 2: table type
    private int selectionType = 1 ,tableType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_select_payment_method, container, false);

        // Arguments are read only when they hold a dialogTitle. If the type key is then missing,
        // getInt gives 0, which is payment mode, and a missing table type gives 0, which is
        // dining.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("dialogTitle")) {
                selection = args.getInt("selection", 1);
                dialogTitle = args.getString("dialogTitle");
                selectionType = args.getInt("BUNDLE_KEY_SELECTION_TYPE");
                tableType = args.getInt("BUNDLE_TABLE_TYPE");
            }
        }

        cancelButton = (Button) rootView.findViewById(R.id.setNameDialog2_cancelButton);
        addButton = (Button) rootView.findViewById(R.id.setNameDialog2_addButton);
        titleView = (TextView) rootView.findViewById(R.id.setNameDialog2_title);
        restaurantTypeGroup = (RadioGroup) rootView.findViewById(R.id.restaurantType);
        paymentModeGroup = (RadioGroup) rootView.findViewById(R.id.paymentMode);
        tableTypeGroup = (RadioGroup) rootView.findViewById(R.id.tableType);
        if (selectionType == 1) {
            paymentModeGroup.setVisibility(View.GONE);
            tableTypeGroup.setVisibility(View.GONE);
            restaurantTypeGroup.setVisibility(View.VISIBLE);
            // Selection 1 checks room, 2 checks codes, and any other value checks table.
            if (selection == 1)
                restaurantTypeGroup.check(R.id.restaurantType_room);
            else if (selection == 2)
                restaurantTypeGroup.check(R.id.restaurantType_codes);
            else
                restaurantTypeGroup.check(R.id.restaurantType_table);
        } else if (selectionType == 0) {
            paymentModeGroup.setVisibility(View.VISIBLE);
            restaurantTypeGroup.setVisibility(View.GONE);
            tableTypeGroup.setVisibility(View.GONE);
            // Selection 1 checks on-table, 0 checks online, and any other value checks both.
            if (selection == 1) {
                paymentModeGroup.check(R.id.paymentMode_on_table);
            } else if (selection == 0) {
                paymentModeGroup.check(R.id.paymentMode_online);
            } else {
                paymentModeGroup.check(R.id.paymentMode_both);
            }
        } else if (selectionType == 2){
            paymentModeGroup.setVisibility(View.GONE);
            restaurantTypeGroup.setVisibility(View.GONE);
            tableTypeGroup.setVisibility(View.VISIBLE);
            // The table group starts from tableType, not selection. 1 checks self-order and
            // anything else checks dining.
            if (tableType == 1) {
                tableTypeGroup.check(R.id.tableTypeSelfOrder);
            } else {
                tableTypeGroup.check(R.id.tableTypeDining);
            }
        } else {
            // A type outside 0–2 reaches dismiss() here, and the view is still built and returned.
            dismiss();
        }
        // An empty title keeps the layout's own title text.
        if (!TextUtils.isEmpty(dialogTitle)) {
            titleView.setText(dialogTitle);
        }
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        // The window is checked for null here before its background is set.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.setNameDialog2_cancelButton) {
            dismiss();
        }
        // Add always ends in dismiss(), even with no listener. A type outside 0–2 sends nothing.
        if (v.getId() == R.id.setNameDialog2_addButton) {
            if (listener != null) {
                if (selectionType == 1) {
                    int selection;
                    // Room maps to 1 and codes to 2, and anything else, including table or no
                    // check, maps to 0.
                    if (restaurantTypeGroup.getCheckedRadioButtonId() == R.id.restaurantType_room)
                        selection = 1;
                    else if (restaurantTypeGroup.getCheckedRadioButtonId() == R.id.restaurantType_codes)
                        selection = 2;
                    else
                        selection = 0;
                    listener.onSelected(selection);

                } else if (selectionType == 0) {
                    int selection;
                    // Online maps to 0 and on-table to 1, and anything else maps to 2.
                    if (paymentModeGroup.getCheckedRadioButtonId() == R.id.paymentMode_online)
                        selection = 0;
                    else if (paymentModeGroup.getCheckedRadioButtonId() == R.id.paymentMode_on_table)
                        selection = 1;
                    else
                        selection = 2;
                    listener.onSelected(selection);
                }  else if (selectionType == 2){
                    int selection;
                    // Dining maps to 0, and anything else, including self-order, maps to 1.
                    if (tableTypeGroup.getCheckedRadioButtonId() == R.id.tableTypeDining)
                        selection = 0;
                    else
                        selection = 1;
                    listener.onSelected(selection);
                }
            }
            dismiss();
        }
    }

    /**
     * Set before Add is pressed, or the choice is not reported.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onSelected(int selection);
    }
}
