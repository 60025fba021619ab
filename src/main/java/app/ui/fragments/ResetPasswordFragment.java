/*
 * Takes a new password twice and submits it with the UserAuthRequest built by OtpFragment, which
 * already carries the OTP, user id and contact fields. Watchers on both fields call
 * validatePasswords, which shows a tick icon per field. Submit is enabled only when both values
 * pass AppUtils.isLongerThanFiveChars and are equal. Submit sets the password on the request and
 * sends it. On success, a dialog leads back by popping the back stack through the
 * ForgetPasswordFragment entry; on failure, both fields are cleared.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.UserAuthRequest;

import app.dialog.LoadingDialogManager;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.model.ApiResponse;
import retrofit2.Response;
import app.remote.callback.ApiCallback;

public class ResetPasswordFragment extends BaseFragment {

    private EditText passwordEditText, confirmEditText;
    private ImageView passwordIcon, confirmIcon;
    private Button submitButton;
    /**
     * Comes from the arguments; submitNewPassword sets the password on this same object before
     * each send.
     */
    private UserAuthRequest requestModel;
    private long lastClickTime;

    private void submitNewPassword() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        // The password is sent untrimmed, matching the untrimmed comparison in validatePasswords.
        requestModel.setPassword(passwordEditText.getText().toString());
        new app.remote.api.PaymentSubmitter(new ApiCallback<JsonObject>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String result) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), getView(), true, result);
                // Clearing both fields fires their watchers, which hide the icons and disable
                // Submit again.
                passwordEditText.setText("");
                confirmEditText.setText("");
            }

            private void navigateBackToLogin() {
                if (getActivity() != null) {
                    // Marks the activity's state as not saved so that the following back-stack pop
                    // is allowed after a state save.
                    getActivity().onStateNotSaved();
                    // 1: pop inclusive of the forget-password entry
                    getFragmentManager().popBackStack(ForgetPasswordFragment.class.getSimpleName(), 1);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<JsonObject>> body) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // The dialog, and with it the navigation back, appears only when the response
                // carries settings.
                if (body.body().getSettings() != null) {
                    showInfoDialog("Success!", "Password changed successfully.", () -> navigateBackToLogin());
                }
            }
        }).setNewPassword(requestModel);

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Stores the request under the same key name that OtpFragment uses, and initViews reads it
     * back.
     */
    public static ResetPasswordFragment newInstance(UserAuthRequest otpResponseModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", otpResponseModel);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void focusPasswordInput() {
        passwordEditText.requestFocus();
        AppUtils.showKeyboard(getActivity(), passwordEditText);
    }

    /**
     * Example: "secret1" in both fields, each passing the check, shows both icons and enables
     * Submit. Changing the confirmation to "secret2" hides its icon and disables Submit, while the
     * first icon stays.
     */
    private void validatePasswords() {
        String password = passwordEditText.getText().toString();
        String confirmPassword = confirmEditText.getText().toString();
        if (AppUtils.isLongerThanFiveChars(password)) passwordIcon.setVisibility(View.VISIBLE);
        else passwordIcon.setVisibility(View.INVISIBLE);
        if (AppUtils.isLongerThanFiveChars(confirmPassword) && AppUtils.isLongerThanFiveChars(password) && password.equals(confirmPassword)) {
            confirmIcon.setVisibility(View.VISIBLE);
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
            confirmIcon.setVisibility(View.INVISIBLE);
        }
    }

    private void focusPasswordDelayed() {
        // Posted so that focus and the keyboard are requested after the resume pass finishes.
        passwordEditText.post(this::focusPasswordInput);
    }

    @Override
    public void onResume() {
        super.onResume();
        focusPasswordDelayed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_reset_password;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_OTP_RESPONSE_MODEL"))
            requestModel = bundle.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
        // popBackStack is asynchronous, so the views below are still initialised even when the
        // request is missing.
        if (requestModel == null) getFragmentManager().popBackStack();
        submitButton = view.findViewById(R.id.fragment_reset_password_btnNext);
        passwordEditText = view.findViewById(R.id.fragment_reset_password_etPassword);
        confirmEditText = view.findViewById(R.id.fragment_reset_password_etPasswordConfirm);
        passwordIcon = view.findViewById(R.id.fragment_reset_password_ivPassword);
        confirmIcon = view.findViewById(R.id.fragment_reset_password_ivPasswordConfirm);
        confirmIcon.setVisibility(View.INVISIBLE);
        passwordIcon.setVisibility(View.INVISIBLE);
        confirmEditText.addTextChangedListener(new PasswordTextWatcher(confirmEditText));
        passwordEditText.addTextChangedListener(new PasswordTextWatcher(passwordEditText));
        // Stays disabled until both fields validate.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A tap within 1000 ms of the last accepted one is ignored, so one press sends one
        // request.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        if (id == R.id.fragment_reset_password_btnNext) {
            submitNewPassword();
        }
    }

    /**
     * One instance is attached per field, and any edit to either field revalidates both fields
     * together.
     */
    private class PasswordTextWatcher implements TextWatcher {
        private EditText editText;

        PasswordTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            validatePasswords();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }
}
