/*
 * Verifies a 4-digit code sent to the email or phone carried in the OtpUser argument, and lets the
 * user request a new code after a 10-second wait. As soon as the pin view holds four trimmed
 * characters, verifyOtp() sends them with the contact details through SignUpSender. Success stores
 * the verified email, or phone and country code, and pops back past the UpdateMobileFragment
 * entry. startResendCountdown() disables the resend link and ResendTimer.onFinish() enables it
 * again. Resend calls requestOtp(), which sends the contact through OrderSubmitter and restarts
 * the countdown on success.
 */
package app.ui.fragments;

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
import com.jalriza.shabrest.model.response.OtpUser;
import com.jalriza.shabrest.model.response.RestaurantInfo3;

import app.dialog.LoadingDialogManager;
import app.remote.api.OrderSubmitter;
import app.remote.api.SignUpSender;
import app.remote.callback.ApiCallback;
import app.model.ApiResponse;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import retrofit2.Response;

/**
 * It displays OTP screen and handles all the form submissions and validations.
 */
public class OtpVerifyFragment extends BaseFragment {

    /**
     * Shows the address the code was sent to.
     */
    private TextView titleView2;
    private TextView errorView, resendView;
    private PinView pinView;
    private long lastClickTime = 0;
    /**
     * A new timer is made on each countdown start. It is cancelled when the fragment is hidden or
     * on onDestroyView.
     */
    private ResendTimer resendTimer;

    /**
     * Supplies the email, phone and country code for every request.
     */
    private OtpUser otpResponse;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verify_otp;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.verify));
        Bundle bundle = getArguments();
        // When no model is passed, the screen pops itself. bindTitle then returns early.
        if (bundle != null && bundle.containsKey("BUNDLE_OTP_RESPONSE_MODEL")) {
            otpResponse = bundle.getParcelable("BUNDLE_OTP_RESPONSE_MODEL");
        }

        if (otpResponse == null) {
            // The pop is queued, so the view lookups below still run.
            getFragmentManager().popBackStack();
        }

        titleView2 = view.findViewById(R.id.fragment_register_otp_tvTitle);
        errorView = view.findViewById(R.id.fragment_register_otp_tvError);
        resendView = view.findViewById(R.id.fragment_register_otp_tvResendCode);
        pinView = view.findViewById(R.id.fragment_register_otp_pinView);

        // INVISIBLE keeps the error line's space so the layout does not shift.
        errorView.setVisibility(View.INVISIBLE);

        pinView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String otp = s.toString().trim();
                // Fires on every change whose trimmed length is exactly 4. "123" waits, and "1234"
                // is sent at once with no submit button.
                if (otp.length() == 4) {
                    verifyOtp(otp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendView.setOnClickListener(this);
        bindTitle();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so onFinish cannot reach resendView after the view is gone.
        cancelTimer();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The countdown is restarted when the fragment is shown again with resend still disabled.
        if (hidden)
            cancelTimer();
        else if (!resendView.isEnabled())
            startResendCountdown();
    }

    /**
     * The field is not nulled. A cancelled timer is replaced on the next start.
     */
    private void cancelTimer() {
        if (resendTimer != null)
            resendTimer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();
        focusPinViewLater();
    }

    /**
     * Supply the model here, because initViews pops the screen when it is absent.
     */
    public static OtpVerifyFragment newInstance(OtpUser model) {
        Bundle b = new Bundle();
        b.putParcelable("BUNDLE_OTP_RESPONSE_MODEL", model);
        OtpVerifyFragment fragment = new OtpVerifyFragment();
        fragment.setArguments(b);
        return fragment;
    }


    @Override
    public void onClick(View v) {
        // super.onClick runs before the 1000 ms check, so base handling is never throttled.
        super.onClick(v);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        if (v.getId() == R.id.fragment_register_otp_tvResendCode) {
            errorView.setVisibility(View.INVISIBLE);
            // An empty pin does not reach length 4, so clearing sends no verify request.
            pinView.setText("");
            requestOtp();
        }
    }

    private void focusPinView() {
        pinView.requestFocus();
        AppUtils.showKeyboard(getActivity(), pinView);
    }

    private void bindTitle() {
        if (otpResponse == null)
            return;

        // Email takes precedence. Otherwise the country code and number are joined with no
        // separator.
        if (!TextUtils.isEmpty(otpResponse.getEmailId()))
            setTextIfPresent(titleView2, getString(R.string.enter_the_4_digits_we_sent_at, otpResponse.getEmailId()));
        else
            setTextIfPresent(titleView2, getString(R.string.enter_the_4_digits_we_sent_at, otpResponse.getCountryCode() + otpResponse.getPhoneNumber()));

        // The countdown and focus start only when a model is present.
        startResendCountdown();
        focusPinViewLater();
    }

    private void setTextIfPresent(TextView v, String s) {
        if (v != null && !TextUtils.isEmpty(s))
            v.setText(s);
    }

    private void focusPinViewLater() {
        pinView.post(this::focusPinView);
    }

    private void requestOtp() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        ContactRequest req = new ContactRequest();
        req.setDeviceType("android");
        // Email and phone are both sent as the model holds them, including an empty one.
        req.setEmailId(otpResponse.getEmailId());
        req.setPhoneNumber(otpResponse.getPhoneNumber());
        req.setCountryCode((otpResponse.getCountryCode()));
        OrderSubmitter sender = new OrderSubmitter(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();

                // handleError can suppress the message entirely. Code 6 shows a dialog whose
                // button calls getFragmentManager().popBackStack(). Other codes show a plain message.
                if (handleError(code, msg)) {
                    if (code == 6)
                        showErrorDialog(msg);
                    else
                        DialogUtils.showMessage(getActivity(), getView(), true, msg);
                    // Focus returns for either kind of shown error.
                    focusPinViewLater();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> r) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();
                // A successful resend restarts the 10-second wait.
                startResendCountdown();
                focusPinViewLater();
            }
        });
        sender.sendOwnerUpdateOtp(req);
    }

    private void showErrorDialog(String msg) {
        // Pressing the dialog button pops this whole screen.
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), msg,
                (dialog, which) -> getFragmentManager().popBackStack());
    }

    private void verifyOtp(String otp) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        AuthRequest req = new AuthRequest();
        req.setDeviceType("android");
        req.setCountryCode(otpResponse.getCountryCode());
        req.setPhoneNumber(otpResponse.getPhoneNumber());
        req.setEmailId(otpResponse.getEmailId());
        req.setOtp(otp);

        SignUpSender sender = new SignUpSender(new ApiCallback<RestaurantInfo3>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int code, String msg) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();

                if (handleError(code, msg)) {
                    // Code 2 is shown inline under the pin. Other codes get a plain message.
                    if (code == 2) {
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setText(msg);
                    } else
                        DialogUtils.showMessage(getActivity(), getView(), true, msg);
                    // Clearing the pin lets the next four digits trigger a new attempt.
                    pinView.setText("");
                    focusPinViewLater();
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantInfo3>> r) {
                if (!isAdded())
                    return;
                LoadingDialogManager.getInstance().dismiss();
                // Only the verified channel is stored: the email if present, otherwise the phone
                // and country code.
                if (!TextUtils.isEmpty(otpResponse.getEmailId()))
                    AppPreferences.getInstance().putValue("email", otpResponse.getEmailId());
                else {
                    AppPreferences.getInstance().putValue("phoneNumber", otpResponse.getPhoneNumber());
                    AppPreferences.getInstance().putValue("countryCode", otpResponse.getCountryCode());
                }

                // onStateNotSaved clears the activity's saved-state flag so the following fragment
                // manager call is not refused. It is skipped when getActivity() is null.
                if (getActivity() != null) {
                    getActivity().onStateNotSaved();
                    // Flag 1 is POP_BACK_STACK_INCLUSIVE, so the entry named with
                    // UpdateMobileFragment's simple name is popped too, along with everything
                    // above it.
                    getFragmentManager().popBackStack(UpdateMobileFragment.class.getSimpleName(), 1);
                }
            }
        });
        sender.updateOwner(req);
    }

    private void startResendCountdown() {
        // Resend is disabled first, so a tap during the wait is ignored by the view.
        resendView.setEnabled(false);
        cancelTimer();
        // Runs 10000 ms with 1000 ms ticks. onTick does nothing, so only the finish matters.
        resendTimer = new ResendTimer(10000L, 1000L);
        resendTimer.start();
    }

    final class ResendTimer extends CountDownTimer {

        ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            resendView.setEnabled(true);
        }
    }

}
