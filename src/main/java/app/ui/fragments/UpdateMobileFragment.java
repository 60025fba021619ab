/*
 * Lets a logged-in owner change the phone number or email address. The BUNDLE_KEY_LOGIN_BY
 * argument picks the mode: 1 shows the phone page, and any other value shows the page at index
 * emailPage. A watcher on the visible field enables the next button when the input is valid.
 * onClick compares the input with the values saved in AppPreferences. If they differ, submitUpdate
 * requests a one-time code and opens OtpVerifyFragment with the returned contact; if they match,
 * the screen just closes.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.response.OtpUser;

import app.remote.api.OrderSubmitter;
import app.dialog.LoadingDialogManager;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import retrofit2.Response;

public class UpdateMobileFragment extends BaseFragment {
    /**
     * Flipper child index of the email page. It is static, so all instances share it, and it is 0
     * unless set from outside this class.
     */
    public static int emailPage;

    private long lastClickTime;

    private ViewFlipper flipper;
    private CountryCodePicker countryCodePicker;
    private Button nextButton;
    private TextView errorText;

    private EditText phoneField;
    private EditText emailField;

    /**
     * 1 selects the phone page; any other value, including 0 when the argument is missing, selects
     * the email page.
     */
    private int loginBy;

    /**
     * Sends both the email and phone fields, trimmed, whichever mode is active, along with the
     * picker's "+"-prefixed country code. INVISIBLE hides the old error but keeps its layout
     * space.
     */
    private void submitUpdate() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;

        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setDeviceType("android");
        contactRequest.setEmailId(emailField.getText().toString().trim());
        contactRequest.setPhoneNumber(phoneField.getText().toString().trim());
        contactRequest.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
        errorText.setVisibility(View.INVISIBLE);

        new OrderSubmitter(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                if (handleError(errorCode, errorMessage)) {
                    // Code 8 is shown inline, code 6 shows an alert that closes the screen, and
                    // every other code gets a dialog.
                    if (errorCode == 8) {
                        errorText.setVisibility(View.VISIBLE);
                        errorText.setText(errorMessage);
                    } else if (errorCode == 6) {
                        showErrorAndExit(errorMessage);
                    } else {
                        DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                    }
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> response) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                OtpUser contact = response.body().getData();
                // Without contact data the user stays on this page; the loading dialog is already
                // dismissed.
                if (contact == null) {
                    return;
                }
                pushFragment(R.id.activity_settingsContainer, UpdateMobileFragment.this, OtpVerifyFragment.newInstance(contact), false, false);
            }
        }).sendOwnerUpdateOtp(contactRequest);
    }

    /**
     * Only the visible field gets a watcher, so only that field can enable the next button.
     */
    private void setupInputPage() {
        int titleId;
        if (loginBy == 1) {
            flipper.setDisplayedChild(1);
            phoneField.requestFocus();
            AppUtils.showKeyboard(getActivity(), phoneField);
            phoneField.addTextChangedListener(new PhoneEmailWatcher(phoneField));
            titleId = R.string.phone_number;
        } else {
            flipper.setDisplayedChild(emailPage);
            emailField.requestFocus();
            AppUtils.showKeyboard(getActivity(), emailField);
            emailField.addTextChangedListener(new PhoneEmailWatcher(emailField));
            titleId = R.string.email;
        }
        setTitle(getString(titleId));
    }

    private void loadSavedContact() {
        if (AppPreferences.getInstance().isLoggedIn()) {
            String phoneNumber = AppPreferences.getInstance().getValue("phoneNumber", "");
            String countryCode = AppPreferences.getInstance().getValue("countryCode", "");
            String email = AppPreferences.getInstance().getValue("email", "");
        }
    }

    /**
     * The alert's button pops this fragment off the back stack.
     */
    private void showErrorAndExit(String errorMessage) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), errorMessage,
                (dialog, which) -> getFragmentManager().popBackStack());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_update_mobile_number;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        // Without the key, loginBy keeps its default of 0 and the email page is used.
        if (bundle != null && bundle.containsKey("BUNDLE_KEY_LOGIN_BY")) {
            loginBy = bundle.getInt("BUNDLE_KEY_LOGIN_BY");
        }
        flipper = view.findViewById(R.id.dialog_login_vfMain);
        countryCodePicker = view.findViewById(R.id.dialog_login_countryCodePicker);
        nextButton = view.findViewById(R.id.fragment_register_email_btnNext);
        errorText = view.findViewById(R.id.fragment_register_email_tvError);

        phoneField = view.findViewById(R.id.dialog_login_etMobile);
        emailField = view.findViewById(R.id.dialog_login_etEmail);

        // Starts disabled until the watcher accepts the input.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        setupInputPage();
        loadSavedContact();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Clicks less than 1000 ms after the last accepted one are ignored and do not reset the
        // timer.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.fragment_register_email_btnNext) {
            boolean changesDetected = false;
            if (loginBy == 1) {
                // Example: picker "+44" and field " 7700 " give "+447700". That matches a saved
                // countryCode "+44" with phoneNumber "7700", so no request is sent.
                String phoneNumber = countryCodePicker.getSelectedCountryCodeWithPlus() + phoneField.getText().toString().trim();
                String savedPhoneNumber = AppPreferences.getInstance().getValue("countryCode", "") + AppPreferences.getInstance().getValue("phoneNumber", "");
                if (!phoneNumber.equals(savedPhoneNumber)) {
                    // user changed
                    changesDetected = true;
                }


            } else {
                String email = emailField.getText().toString().trim();
                String savedEmail = AppPreferences.getInstance().getValue("email", "");
                // String.equals makes this exact and case-sensitive, so a change only in letter
                // case counts as a change.
                if (!email.equals(savedEmail)) {
                    changesDetected = true;
                }
            }
            // check changes for user
            if (changesDetected) submitUpdate();
            else {
                // Nothing changed, so the screen closes without a request.
                getFragmentManager().popBackStack();
            }
        }
    }

    /**
     * One watcher class serves both fields; it compares the stored field by identity to choose the
     * email or phone validator.
     */
    private class PhoneEmailWatcher implements TextWatcher {
        private EditText editText;

        PhoneEmailWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String text = s.toString();
            if (editText == emailField) {
                if (AppUtils.isValidEmail(text)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            } else if (editText == phoneField) {
                if (AppUtils.isValidPhoneNumber(text)) {
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setEnabled(false);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
