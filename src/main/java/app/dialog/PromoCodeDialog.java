/*
 * Asks for a promo code and forces the keyboard open. A non-empty trimmed code hides the keyboard,
 * is passed to the PromoCodeListener and closes the dialog. An empty one clears the field and
 * shows an error message. The negative button hides the keyboard and closes the dialog.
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

import app.util.DialogUtils;

public class PromoCodeDialog extends DialogFragment implements View.OnClickListener {
    private View view;
    private Button positiveButton, negativeButton;
    private TextView titleText;
    private EditText codeInput;
    private PromoCodeListener listener;
    /**
     * Obtained in onCreateView and used by onClick without a null check.
     */
    private InputMethodManager inputMethodManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout uses the enter-code ids for the title and buttons but its own id for the
        // input field.
        view = inflater.inflate(R.layout.dialog_promo_code_using_times, container, false);
        titleText = view.findViewById(R.id.dialog_enter_code_tvTitle);
        codeInput = view.findViewById(R.id.dialog_enter_promo_code_etTextNormal);
        negativeButton = view.findViewById(R.id.dialog_enter_code_btnNegative);
        positiveButton = view.findViewById(R.id.dialog_enter_code_btnPositive);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Unlike EnterCodeDialog, the negative button here also calls dismiss().
        if (v.getId() == R.id.dialog_enter_code_btnNegative) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            dismiss();
        }
        if (v.getId() == R.id.dialog_enter_code_btnPositive) {
            String code = codeInput.getText().toString().trim();
            // For example, "   " trims to "" and takes the error branch. Only non-empty text
            // reaches the listener.
            if (!TextUtils.isEmpty(code)) {
                // With no listener set, a valid code leaves the keyboard and the dialog as they
                // are.
                if (listener != null) {
                    inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                    listener.onPromoCodeEntered(code);
                    dismiss();
                }
            } else {
                codeInput.setText("");
                DialogUtils.showMessage(getActivity(), getView(), true, "Enter a valid promo code.");
            }
        }
    }

    public interface PromoCodeListener {
        void onPromoCodeEntered(String code);
    }
}
