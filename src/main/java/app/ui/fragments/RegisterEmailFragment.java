/*
 * Runs the first registration step, where the user enters either an email or a phone number in a
 * two-page ViewFlipper. Next stays disabled until the visible field passes validation. For email,
 * the address is checked with the server and on success stored in the app-wide
 * RegistrationRequest, with phone and country cleared, before RegisterMobileFragment is pushed.
 * For phone, a registration OTP is requested and the number and country code returned by the
 * server are stored, with email cleared, before RegisterOtpFragment is pushed. Both paths do
 * nothing unless that shared RegistrationRequest exists.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonObject;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.OtpUser;

import app.dialog.LoadingDialogManager;
import app.remote.api.OrderUpdater;
import app.remote.api.TokenLookup;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import retrofit2.Response;

public class RegisterEmailFragment extends BaseFragment {

    private Button nextButton;
    private TextView usePhoneLink;
    private EditText emailField;
    private EditText phoneField;
    private ViewFlipper inputFlipper;
    private CountryCodePicker countryPicker;
    private TextView errorView;
    /**
     * Separate from BaseFragment's timer; both checks run on each click.
     */
    private long lastClickTime = 0;
    /**
     * Child indexes of the ViewFlipper: 0 holds the email field and 1 the phone field.
     */
    private final int emailPage = 0;
    private final int phonePage = 1;

    private void registerWithEmail() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        TokenLookup tokenLookup = new TokenLookup(new ApiCallback<JsonObject>() {

            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // Error code 8 is shown inline under the field; any other code goes to a message
                // dialog, and focus returns to the email field either way.
                if (errorCode == 8) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(msg);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, msg);
                }
                focusField(emailField);
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> result) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                RegistrationRequest registrationRequest = ShabApp.getInstance().getRegistrationRequest();
                registrationRequest.setEmailId(emailField.getText().toString().trim());
                // Phone and country are cleared so the request never carries both contact kinds.
                registrationRequest.setPhoneNumber("");
                registrationRequest.setCountryCode("");

                // The final true asks for an animated transition.
                pushFragment(R.id.activity_loginContainer, RegisterEmailFragment.this, new RegisterMobileFragment(), false, true);
            }
        });
        String emailId = emailField.getText().toString().trim();
        tokenLookup.checkEmailExists(emailId);
    }

    private void registerWithPhone() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        RegistrationRequest registrationRequest = ShabApp.getInstance().getRegistrationRequest();
        // Checked before building the request because onSuccess writes into this same object.
        if (registrationRequest == null) {
            return;
        }
        ContactRequest request = new ContactRequest();
        request.setDeviceType("android");
        request.setPhoneNumber(phoneField.getText().toString().trim());
        // The code is taken with its leading plus sign, as the picker supplies it.
        request.setCountryCode(countryPicker.getSelectedCountryCodeWithPlus());
        OrderUpdater otpRequest = new OrderUpdater(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String msg) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                if (errorCode == 8) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(msg);
                } else if (errorCode == 6) {
                    showErrorDialog(msg);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, msg);
                }
                focusField(phoneField);
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> result) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // The stored number and country code come from the server's reply, not from the
                // fields.
                OtpUser user = result.body().getData();
                if (user != null) {
                    // Email is cleared, mirroring the email path, so only the phone contact
                    // remains.
                    registrationRequest.setEmailId("");
                    registrationRequest.setPhoneNumber(user.getPhoneNumber());
                    registrationRequest.setCountryCode(user.getCountryCode());
                    pushFragment(R.id.activity_loginContainer, RegisterEmailFragment.this, new RegisterOtpFragment(), false, true);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        otpRequest.sendRegistrationOtp(request);
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        AppUtils.showKeyboard(getActivity(), editText);
    }

    /**
     * Validates only the field on the visible page, so text in the hidden field never enables
     * Next.
     */
    private void updateNextButton() {
        String msg;
        boolean isValid;
        if (inputFlipper.getDisplayedChild() == emailPage) {
            msg = emailField.getText().toString().trim();
            isValid = AppUtils.isValidEmail(msg);
        } else {
            msg = phoneField.getText().toString().trim();
            isValid = AppUtils.isValidPhoneNumber(msg);
        }
        if (isValid) {
            nextButton.setEnabled(true);
        } else {
            nextButton.setEnabled(false);
        }
    }

    private void focusField(final EditText editText) {
        // Posting defers focus and the keyboard request until the view's current pass is done, so
        // it also works from onResume before layout ends.
        editText.post(() -> focusAndShowKeyboard(editText));
    }

    private void showErrorDialog(String error) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), error, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores focus to whichever field is visible when the screen returns.
        focusField(inputFlipper.getDisplayedChild() == phonePage ? phoneField : emailField);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_email;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    protected void initViews(View view) {
        usePhoneLink = (TextView) view.findViewById(R.id.fragment_register_email_tvUsePhone);
        nextButton = (Button) view.findViewById(R.id.fragment_register_email_btnNext);
        emailField = (EditText) view.findViewById(R.id.fragment_register_email_etEmail);
        inputFlipper = (ViewFlipper) view.findViewById(R.id.fragment_register_email_vfMain);
        errorView = (TextView) view.findViewById(R.id.fragment_register_email_tvError);
        // INVISIBLE rather than GONE keeps the space of the error line, so showing it does not
        // shift the layout.
        errorView.setVisibility(View.INVISIBLE);
        phoneField = (EditText) view.findViewById(R.id.fragment_register_email_etPhone);
        countryPicker = (CountryCodePicker) view.findViewById(R.id.fragment_register_email_countryPicker);

        // Starts disabled because both fields start empty; the text watchers below re-enable it.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);

        usePhoneLink.setOnClickListener(this);

        emailField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        phoneField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == R.id.fragment_register_email_btnNext) {
            errorView.setVisibility(View.INVISIBLE);
            RegistrationRequest request = ShabApp.getInstance().getRegistrationRequest();
            // Without a RegistrationRequest in the app a tap on Next does nothing.
            if (request != null) {
                if (inputFlipper.getDisplayedChild() == emailPage) {
                    registerWithEmail();
                } else {
                    registerWithPhone();
                }
            }
            return;
        }
        if (id == R.id.fragment_register_email_tvUsePhone) {
            // Switch between email and phone input, clearing the one left behind
            if (inputFlipper.getDisplayedChild() == emailPage) {
                inputFlipper.setDisplayedChild(phonePage);
                errorView.setVisibility(View.INVISIBLE);
                usePhoneLink.setText(R.string.use_email_instead);
                focusField(phoneField);
                emailField.setText("");
            } else {
                usePhoneLink.setText(R.string.use_phone_instead);
                inputFlipper.setDisplayedChild(emailPage);
                errorView.setVisibility(View.INVISIBLE);
                focusField(emailField);
                phoneField.setText("");
            }
            // Recomputed after the switch, since the new field may hold no valid text.
            updateNextButton();
            return;
        }
    }
}
