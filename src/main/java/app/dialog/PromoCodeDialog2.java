/*
 * Collects a minimum and maximum score and a one-time or repeated type for a promo code. It
 * reports them as strings to a SubmitListener. Arguments decide whether existing values are shown
 * for an update. A radio listener keeps scoreTypeName in step with the checked button. The
 * positive button requires both scores before calling onSubmit, hiding the keyboard and
 * dismissing.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.jalriza.shabrest.R;

import app.util.DialogUtils;

public class PromoCodeDialog2 extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private SubmitListener listener;
    private EditText minScoreInput, maxScoreInput;
    private Button positiveButton, negativeButton;
    private InputMethodManager inputMethodManager;
    private RadioGroup scoreTypeGroup;
    private int minScore, maxScore;
    private boolean isUpdate ,isRepeated;
    private RadioButton oneTimeRadio,repeatRadio;
    /**
     * Default label, matching the one-time radio that is checked for a new code.
     */
    private String scoreTypeName ="One Time";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.dialog_promo_code_score, container, false);

        // Without arguments, the scores stay 0 and isUpdate stays false, so the dialog opens as a
        // new code with one-time checked.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            minScore = bundle.getInt("MinEndScore");
            maxScore = bundle.getInt("MaxStartScore");
            isUpdate = bundle.getBoolean("isUpdatePromoCode");
            isRepeated = bundle.getBoolean("isScoreRepeated");
        }
        minScoreInput = (EditText) rootView.findViewById(R.id.dialog_enter_promo_code_etMinimumScore);
        maxScoreInput = (EditText) rootView.findViewById(R.id.dialog_enter_promo_code_etMaximumScore);
        negativeButton = (Button) rootView.findViewById(R.id.dialog_enter_code_btnNegative);
        positiveButton = (Button) rootView.findViewById(R.id.dialog_enter_code_btnPositive);
        scoreTypeGroup = (RadioGroup) rootView.findViewById(R.id.rdGroupScoreType);
        oneTimeRadio = (RadioButton) rootView.findViewById(R.id.rdBtnOneTime);
        repeatRadio = (RadioButton) rootView.findViewById(R.id.rdBtnRepeat);
        negativeButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);

        // For an update, the radio and scoreTypeName are set directly, because the change listener
        // is only attached further down.
        if (isUpdate) {
            // 999999 marks an unset score range
            if (minScore==999999 || maxScore==999999) {
                minScoreInput.setText("");
                maxScoreInput.setText("");
            } else {
                minScoreInput.setText(String.valueOf(minScore));
                maxScoreInput.setText(String.valueOf(maxScore));
            }
            if (isRepeated) {
                repeatRadio.setChecked(true);
                scoreTypeName = "Repeated";
            } else {
                oneTimeRadio.setChecked(true);
                scoreTypeName = "One Time";
            }
        } else {
            oneTimeRadio.setChecked(true);
        }


        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Forces the soft keyboard open. Cancel and a successful submit hide it.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Attached after the setChecked calls above, so those calls do not fire it. Only the
        // user's later changes update scoreTypeName here.
        scoreTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rdBtnOneTime :{
                        scoreTypeName = "One Time";
                        break;
                    }
                    case R.id.rdBtnRepeat :{
                        scoreTypeName = "Repeated";
                        break;
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.dialog_enter_code_btnNegative) {
            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
            dismiss();
        }
        if (v.getId() == R.id.dialog_enter_code_btnPositive) {
            String min = minScoreInput.getText().toString().trim();
            String max = maxScoreInput.getText().toString().trim();

            // An empty minimum shows its message first. A maximum is only checked once the minimum
            // is present. With no listener set, a present minimum leads to nothing at all.
            if (!TextUtils.isEmpty(min)) {
                if (listener != null) {
                    if (!TextUtils.isEmpty(max)) {
                        if (listener != null) {
                            inputMethodManager.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                            // Both values go out as the trimmed strings the user typed, with no
                            // check that they are numbers or that min is below max.
                            listener.onSubmit(min, max,scoreTypeName);
                            dismiss();
                        }
                    } else {
                        maxScoreInput.setText("");
                        DialogUtils.showMessage(getActivity(), getView(), true, getActivity().getResources().getString(R.string.enter_maximum_score));
                    }
                }
            } else {
                minScoreInput.setText("");
                DialogUtils.showMessage(getActivity(), getView(), true, getActivity().getResources().getString(R.string.enter_minimum_score));
            }
        }
    }

    /**
     * Set before the user presses submit, or a filled-in form is not sent.
     */
    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    public interface SubmitListener {
        void onSubmit(String minScore, String maxScore, String scoreType);
    }

}
