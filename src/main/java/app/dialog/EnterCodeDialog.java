/*
 * Asks for an access code and forces the keyboard open. The positive button compares the trimmed
 * input with a fixed string. A match hides the keyboard, notifies the EnterCodeListener and closes
 * the dialog. A mismatch clears the field and shows an error message through DialogUtils.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.util.DialogUtils;

public class EnterCodeDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private Button positiveButton, negativeButton;
    private TextView titleText;
    private EditText codeInput;
    private EnterCodeListener listener;
    /**
     * Kept so that onClick can hide the keyboard. onClick uses it without a null check.
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_enter_code, container, false);
        titleText = view.findViewById(R.id.dialog_enter_code_tvTitle);
        codeInput = view.findViewById(R.id.dialog_enter_code_etTextNormal);
        negativeButton = view.findViewById(R.id.dialog_enter_code_btnNegative);
        positiveButton = view.findViewById(R.id.dialog_enter_code_btnPositive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // SHOW_FORCED opens the keyboard as soon as the view is built, before the user touches
            // the field.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The negative button only toggles the keyboard with HIDE_IMPLICIT_ONLY. The click calls
        // neither the listener nor dismiss().
        if (v.getId() == R.id.dialog_enter_code_btnNegative) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
        }

        if (v.getId() == R.id.dialog_enter_code_btnPositive) {
            // Trimming means "  code  " compares as "code", so surrounding spaces never cause a
            // mismatch.
            String code = codeInput.getText().toString().trim();
            if (code.equals("YOUR_ACCESS_CODE")) {
                // With no listener set, a matching code does nothing: no keyboard change and no
                // dismiss().
                if (listener != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    listener.onCodeConfirmed();
                    dismiss();
                }
            } else {
                // On a mismatch the field is cleared so the user starts over, and the dialog stays
                // open.
                codeInput.setText("");
                DialogUtils.showMessage(getActivity(), getView(), true, "Enter the valid code");
            }
        }
    }

    /**
     * Needed before a correct code can close the dialog.
     */
    public void setEnterCodeListener(EnterCodeListener listener) {
        this.listener = listener;
    }

    public interface EnterCodeListener {
        void onCodeConfirmed();
    }
}
