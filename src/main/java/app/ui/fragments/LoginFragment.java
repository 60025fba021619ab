/*
 * Signs a user in with either an email or a phone number plus a password, depending on which
 * ViewFlipper page is shown. The access type comes from the arguments. Without one the screen pops
 * itself, and "admin" opens page 1 with forgot-password hidden. Text watchers call
 * updateNextButtonState() on each edit, and Next is enabled only when the password check passes
 * along with the email or phone check for the current page. Next sends an AuthRequest built from
 * every field through AccountRequester. On success the returned account is saved and the home
 * screen opens.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import app.dialog.LoadingDialogManager;
import app.remote.api.AccountRequester;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    /**
     * Compared with the displayed ViewFlipper child: on the page equal to it, the email field is
     * validated and focused, and on the other page the phone field is. Being static, it is shared
     * by every instance.
     */
    public static int phonePageIndex;
    private ViewFlipper viewFlipper;
    private TextView usePhoneView;
    private EditText phoneField, emailField, passwordField;
    private TextView forgotPasswordView;
    private CountryCodePicker countryPicker;
    private Button nextButton;

    /**
     * Login type sent with the request, read from BUNDLE_KEY_ACCESS_TYPE.
     */
    private String accessType;
    private long lastClickTime = 0;

    private void updateNextButtonState() {
        boolean isEnable = false;

        // The password is not trimmed here, unlike email and phone, so surrounding spaces count
        // toward its length check.
        String password = passwordField.getText().toString();
        String email = emailField.getText().toString().trim();
        String phone = phoneField.getText().toString().trim();

        if (AppUtils.isLongerThanFiveChars(password)) {
            if (viewFlipper.getDisplayedChild() == phonePageIndex) {
                if (AppUtils.isValidEmail(email))
                    isEnable = true;
            } else {
                if (AppUtils.isValidPhoneNumber(phone))
                    isEnable = true;
            }
        }

        nextButton.setEnabled(isEnable);
    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        AppUtils.showKeyboard(getActivity(), editText);
    }

    private void focusFieldLater(EditText editText) {
        // post() queues the focus on the view's message queue, so it runs after the current layout
        // pass instead of during it.
        editText.post(() -> focusAndShowKeyboard(editText));
    }

    @Override
    public void onResume() {
        super.onResume();
        focusFieldLater(viewFlipper.getDisplayedChild() == phonePageIndex ? emailField : phoneField);
    }

    private void submitLogin() {
        // When the connection check fails, nothing is sent.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        AuthRequest req = new AuthRequest();
        req.setDeviceType("android");
        // Email and phone are both sent whichever page is shown. Switching pages clears the hidden
        // field, so that field is normally empty.
        req.setEmailId(emailField.getText().toString().trim());
        req.setPhoneNumber(phoneField.getText().toString().trim());
        // The password is trimmed for sending, but it was not trimmed for the validity check.
        req.setPassword(passwordField.getText().toString().trim());
        req.setCountryCode(countryPicker.getSelectedCountryCodeWithPlus());
        req.setLoginType(accessType);

        AccountRequester sender = new AccountRequester(new ApiCallback<RestaurantAccount>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                // When isAdded() is false every UI step is skipped, including dismissing the
                // progress dialog.
                if (!isAdded())
                    return;

                LoadingDialogManager.getInstance().dismiss();

                // The message is shown only when handleError returns true.
                if (handleError(code, msg))
                    DialogUtils.showMessage(getActivity(), getView(), true, msg);
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantAccount>> r) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();

                RestaurantAccount model = r.body().getData();
                // A missing data payload counts as a failure and shows the generic error.
                if (model != null) {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    System.out.println("******LoginResponseModel**" + gson.toJson(model));
                    // The user is stored before the home screen opens.
                    AppPreferences.getInstance().saveUser(model);
                    AppUtils.openHomeScreen(getActivity(), false);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        });
        sender.request(req);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void initViews(View view) {
        Bundle contents = getArguments();
        if (contents != null && contents.containsKey("BUNDLE_KEY_ACCESS_TYPE")) {
            accessType = contents.getString("BUNDLE_KEY_ACCESS_TYPE");
        }

        if (TextUtils.isEmpty(accessType)) {
            // The pop is queued, so the rest of initViews still runs on the fragment that is
            // leaving.
            getFragmentManager().popBackStack();
        }

        viewFlipper = view.findViewById(R.id.fragment_login_vfMain);
        countryPicker = view.findViewById(R.id.fragment_login_countryPicker);
        nextButton = view.findViewById(R.id.fragment_login_btnNext);
        phoneField = view.findViewById(R.id.fragment_login_etPhone);
        emailField = view.findViewById(R.id.fragment_login_etEmail);
        passwordField = view.findViewById(R.id.fragment_login_etPassword);
        usePhoneView = view.findViewById(R.id.fragment_login_tvUsePhone);
        forgotPasswordView = view.findViewById(R.id.fragment_login_tvForgotPassword);
        RelativeLayout llForgotPassword = view.findViewById(R.id.fragment_login_llForgotPassword);


        TextView tvPhoneLbl = view.findViewById(R.id.fragment_login_tvLblPhone);
        TextView tvPassLbl = view.findViewById(R.id.fragment_login_tvLblPassword);

        // Admin logins start on page 1, and the forgot-password row is INVISIBLE so the layout
        // keeps its space.
        if ("admin".equals(accessType)) {
            viewFlipper.setDisplayedChild(1);
            llForgotPassword.setVisibility(View.INVISIBLE);
        }

        nextButton.setEnabled(false);

        nextButton.setOnClickListener(this);
        usePhoneView.setOnClickListener(this);
        forgotPasswordView.setOnClickListener(this);

        // The EditText held by each watcher is never read, because every watcher re-checks all
        // fields.
        final ButtonStateWatcher phoneWatcher = new ButtonStateWatcher(phoneField);
        final ButtonStateWatcher emailWatcher = new ButtonStateWatcher(emailField);
        final ButtonStateWatcher passWatcher = new ButtonStateWatcher(emailField);

        phoneField.addTextChangedListener(phoneWatcher);
        emailField.addTextChangedListener(emailWatcher);
        passwordField.addTextChangedListener(passWatcher);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // This override calls super.onClick only for the back button, so the other ids are handled
        // here alone.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        switch (v.getId()) {
            case R.id.fragment_login_tvUsePhone:
                EditText textToClear = null;
                boolean isPhoneVisible = viewFlipper.getDisplayedChild() == phonePageIndex;

                // Toggles pages. The field being left and the password are cleared, so stale input
                // cannot pass validation or be sent with the request.
                if (isPhoneVisible) {
                    viewFlipper.setDisplayedChild(1);
                    usePhoneView.setText(R.string.use_email_instead);
                    focusFieldLater(phoneField);
                    textToClear = emailField;
                } else {
                    usePhoneView.setText(R.string.use_phone_instead);
                    viewFlipper.setDisplayedChild(phonePageIndex);
                    focusFieldLater(emailField);
                    textToClear = phoneField;
                }
                textToClear.setText("");
                passwordField.setText("");
                // Re-evaluated after clearing, so Next reflects the new page.
                updateNextButtonState();
                break;

            case R.id.fragment_login_tvForgotPassword:
                // Opens the forgot-password screen in the login container.
                pushFragment(R.id.activity_loginContainer, this, new ForgetPasswordFragment(), false, false);
                break;

            case R.id.fragment_login_btnNext:
                Log.e("LoginFragment", "LOGIN---");
                submitLogin();
                break;

            case R.id.ibBack:
                super.onClick(v);
                break;
        }
    }


    /**
     * Calls updateNextButtonState() on every text change. The before and after hooks do nothing.
     */
    private class ButtonStateWatcher implements TextWatcher {

        private EditText editText;

        ButtonStateWatcher(EditText et) {
            editText = et;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateNextButtonState();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
