/*
 * Asks for a name for an extra bill whose amount the caller supplies through setupDialog before
 * showing. The amount is shown with the stored currency symbol. It is passed back as given,
 * together with the trimmed name, when Add is pressed. Both buttons hide the soft keyboard and
 * dismiss.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.util.AppPreferences;

public class ExtraBillDialog extends DialogFragment implements View.OnClickListener {

    private AddListener listener;
    private EditText billNameInput;
    private InputMethodManager inputMethodManager;
    /**
     * Shown in the dialog and handed back to onAdd as the same string. It is never parsed.
     */
    private String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_extra_bill, container, false);

        billNameInput = (EditText) rootView.findViewById(R.id.dialog_extra_bill_etBillName);
        Button negativeButton = (Button) rootView.findViewById(R.id.dialog_extra_bill_btnCancel);
        Button positiveButton = (Button) rootView.findViewById(R.id.dialog_extra_bill_btnAdd);
        TextView amountText = (TextView) rootView.findViewById(R.id.dialog_extra_bill_tvAmount);

        // With the symbol $ and an amount of 12.50 the text reads $ 12.50. A missing symbol
        // becomes "", leaving a leading space. An empty amount leaves the layout's own text.
        if (!TextUtils.isEmpty(amount)) {
            String currency = AppPreferences.getInstance().get("currencySymbol");
            currency = TextUtils.isEmpty(currency) ? "" : currency;
            amountText.setText(String.format("%s %s",currency, amount));
        }

        // Moves the cursor to the end of any text the layout starts with.
        billNameInput.setSelection(billNameInput.getText().length());

        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Forces the soft keyboard open. onClick hides it again before dismissing.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        // Blank or whitespace-only names skip onAdd. Every click, including cancel, ends in dismiss().
        if (v.getId() == R.id.dialog_extra_bill_btnAdd) {
            String billName = billNameInput.getText().toString().trim();
            if (billName.length() > 0) {
                if (listener != null) {
                    listener.onAdd(billName, amount);
                }
            }
        }
        inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        dismiss();
    }

    /**
     * Call before showing. Without a listener, Add still dismisses but reports nothing.
     */
    public void setupDialog(AddListener listener, String amount) {
        this.listener = listener;
        this.amount = amount;
    }

    public interface AddListener {
        void onAdd(String billName, String amount);
    }

}
