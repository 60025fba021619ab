/*
 * Lets the user enter the four-character code sent for a password reset, request it again, and
 * move on to ResetPasswordFragment once it is verified. The OtpUser passed through newInstance's
 * arguments supplies the email, phone and country code for both the resend and the verify
 * requests. Typing a trimmed value of length 4 into the PinView calls verifyOtp at once. On
 * success, a UserAuthRequest carrying the OTP and the returned account id is pushed to the reset
 * screen. A 10-second ResendTimer keeps the resend link disabled, and the link's enabled state
 * doubles as the flag that tells onResume and onHiddenChanged to restart the countdown.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.Views.PinView;
import com.jalriza.shabrest.model.request.AuthRequest;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.request.UserAuthRequest;
import com.jalriza.shabrest.model.response.OtpUser;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import app.remote.api.BillRequest;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.dialog.LoadingDialogManager;
import app.model.ApiResponse;
import retrofit2.Response;
import app.remote.callback.ApiCallback;

public class OtpFragment extends BaseFragment {
    
    private PinView otpView;
    private TextView titleText;
    private TextView errorText;
    private TextView resendText;
    /**
     * Holds the OtpUser from the arguments; every request and updateTitle read it.
     */
    private OtpUser responseModel;
    private long lastClickTime;
    /**
     * Holds the current countdown; startResendTimer cancels it before replacing it, so only the
     * newest one can enable the link.
     */
    private ResendTimer resendTimer;

    @Override
    public void onRefresh() {

    }

    /**
     * Resends to the contact stored in responseModel, using the same sendPasswordResetOtp call
     * that ForgetPasswordFragment uses.
     */
    private void requestResendOtp() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setDeviceType("android");
        contactRequest.setEmailId(responseModel.getEmailId());
        contactRequest.setPhoneNumber(responseModel.getPhoneNumber());
        contactRequest.setCountryCode(responseModel.getCountryCode());
        new app.remote.api.OrderCanceller(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String result) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Code 6 shows an alert whose button pops this screen; other codes show a general
                // message. Either way the PinView regains focus.
                if (errorCode == 6)
                    showErrorDialog(result);
                else DialogUtils.showMessage(getActivity(), getView(), true, result);
                focusOtpInputDelayed();
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> body) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // A successful resend restarts the 10-second lockout on the resend link.
                startResendTimer();
                focusOtpInputDelayed();
            }
        }).sendPasswordResetOtp(contactRequest);
    }

    /**
     * Called from the PinView watcher with the trimmed 4-character value; nothing is sent without
     * a connection.
     */
    private void verifyOtp(String otp) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        AuthRequest authRequest = new AuthRequest();
        authRequest.setDeviceType("android");
        authRequest.setCountryCode(responseModel.getCountryCode());
        authRequest.setPhoneNumber(responseModel.getPhoneNumber());
        authRequest.setEmailId(responseModel.getEmailId());
        authRequest.setOtp(otp);
        new BillRequest(new ApiCallback<RestaurantAccount>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String result) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Code 2 shows the server's text inline; any other error appears as a general
                // message.
                if (errorCode == 2) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(result);
                } else
                    DialogUtils.showMessage(getActivity(), getView(), true, result);
                // Clearing the PinView re-fires its watcher with length 0, so no second verify is
                // sent, and the user can type a fresh code.
                otpView.setText("");
                focusOtpInputDelayed();
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantAccount>> body) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                RestaurantAccount restaurantAccount = body.body().getData();
                // The account id, the same OTP and the contact data are forwarded so the next
                // screen can send them with the new password.
                if (restaurantAccount != null) {
                    UserAuthRequest userRequest = new UserAuthRequest();
                    userRequest.setOtp(otp);
                    userRequest.setUserId(restaurantAccount.getId());
                    userRequest.setEmailId(responseModel.getEmailId());
                    userRequest.setPhoneNumber(responseModel.getPhoneNumber());
                    userRequest.setCountryCode(responseModel.getCountryCode());
                    ResetPasswordFragment fragment = ResetPasswordFragment.newInstance(userRequest);
                    pushFragment(R.id.activity_loginContainer, OtpFragment.this, fragment, false, true);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }

            }
        }).verifyResetOtp(authRequest);
    }

    private void cancelTimer() {
        if (resendTimer != null) resendTimer.cancel();
    }

    /**
     * Stores the OtpUser as a Parcelable under the key that initViews reads back.
     */
    public static OtpFragment newInstance(OtpUser otpResponseModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", otpResponseModel);
        OtpFragment fragment = new OtpFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void focusOtpInput() {
        otpView.requestFocus();
        AppUtils.showKeyboard(getActivity(), otpView);
    }

    private void updateTitle() {

        // When the arguments carried no OtpUser, initViews has already requested a pop; returning
        // here skips the title, the timer and focusing.
        if (responseModel == null) return;
        // The title names the email when one is present. Otherwise it joins the country code
        // directly to the phone number, so "+44" and "7700900123" give "+447700900123".
        if (!TextUtils.isEmpty(responseModel.getEmailId()))
            setTextIfNotEmpty(titleText, getString(R.string.enter_the_4_digits_we_sent_at, responseModel.getEmailId()));
        else
            setTextIfNotEmpty(titleText, getString(R.string.enter_the_4_digits_we_sent_at, responseModel.getCountryCode() + responseModel.getPhoneNumber()));
        startResendTimer();
        focusOtpInputDelayed();
    }

    private void focusOtpInputDelayed() {
        otpView.post(this::focusOtpInput);
    }

    private void setTextIfNotEmpty(TextView textView, String text) {
        // A null view or empty text leaves the layout's existing text in place.
        if (textView != null && !TextUtils.isEmpty(text)) textView.setText(text);
    }

    private void showErrorDialog(String errorMessage) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Disables the link first and cancels any running timer before creating a new one. With 10000
     * ms and a 1000 ms interval, the link is re-enabled about ten seconds later.
     */
    private void startResendTimer() {
        resendText.setEnabled(false);
        cancelTimer();
        resendTimer = new ResendTimer(10000, 1000);
        resendTimer.start();
    }


    @Override
    public void onPause() {
        super.onPause();
        // A paused screen keeps no timer, and the link stays disabled until onResume starts a new
        // countdown.
        cancelTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the countdown stops. When shown again, a still-disabled link gets a full
        // new 10 seconds rather than the remainder; for example, 7 seconds left at hiding becomes
        // 10 again.
        if (hidden) cancelTimer();
        else if (resendText != null && !resendText.isEnabled()) startResendTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // resendText is null before initViews runs, so this check also guards a resume that comes
        // first.
        if (resendText != null && !resendText.isEnabled()) startResendTimer();
        focusOtpInputDelayed();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_otp;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("BUNDLE_OTP_RESPONSE_MODEL"))
            responseModel = bundle.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
        // FragmentManager.popBackStack is asynchronous, so the views below are still set up;
        // updateTitle then returns early on the null model.
        if (responseModel == null) getFragmentManager().popBackStack();
        titleText = view.findViewById(R.id.fragment_register_otp_tvTitle);
        errorText = view.findViewById(R.id.fragment_register_otp_tvError);
        resendText = view.findViewById(R.id.fragment_register_otp_tvResendCode);
        errorText.setVisibility(View.INVISIBLE);
        otpView = view.findViewById(R.id.fragment_register_otp_pinView);
        otpView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Runs on every change, and only a trimmed length of exactly 4 triggers
                // verification. Shorter input sends nothing.
                String otp = s.toString().trim();
                if (otp.length() == 4) {
                    verifyOtp(otp);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        resendText.setOnClickListener(this);
        // Sets the title, starts the first resend lockout and focuses the PinView.
        updateTitle();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A second tap within 1000 ms of the last accepted one is ignored.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (view.getId() == R.id.fragment_register_otp_tvResendCode) {
            // Clears the inline error and the typed code before asking for a new code.
            errorText.setVisibility(View.INVISIBLE);
            otpView.setText("");
            requestResendOtp();
        }
    }

    /**
     * Counts down only to re-enable the resend link; onTick does nothing.
     */
    final class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends, unless cancel was called first.
            resendText.setEnabled(true);
        }
    }
}
