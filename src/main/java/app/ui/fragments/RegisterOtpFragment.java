/*
 * Takes the four-digit code sent to the number stored in ShabApp's shared RegistrationRequest and
 * completes registration with it. Typing the fourth digit calls verifyOtp, which writes the code
 * into the request and registers through CartUpdateRequest; success saves the returned account and
 * opens the home screen. The canVerifyOtp flag blocks a second verification while one is running,
 * and it is reset on the failure paths so the user can retype. A ResendTimer keeps the resend link
 * disabled for ten seconds after each code is sent, and resendOtp asks OrderUpdater for a new code
 * for the stored number and restarts that countdown.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.remote.callback.ApiCallback;
import app.dialog.LoadingDialogManager;
import app.model.ApiResponse;
import app.remote.api.CartUpdateRequest;
import app.remote.api.OrderUpdater;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.Views.PinView;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.OtpUser;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import retrofit2.Response;

public class RegisterOtpFragment extends BaseFragment {

    private TextView titleView3;
    private TextView errorView;
    private TextView resendView;
    private PinView pinView;
    private ResendTimer resendTimer;
    private long lastClickTime;
    /**
     * Starts true; it is cleared when four digits trigger verifyOtp and set back to true when
     * there is no connection, on a server error, or on a success that carries no account.
     */
    private boolean canVerifyOtp = true;
    /**
     * The same RegistrationRequest instance the previous screen filled in; resendOtp reads the
     * phone fields from it and verifyOtp writes the code into it.
     */
    private RegistrationRequest user;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_otp;
    }

    @Override
    protected void initViews(View rootView) {
        user = ShabApp.getInstance().getRegistrationRequest();
        if (user == null) {
            // Without a shared request, no views are bound and no listeners are set.
            return;
        }

        titleView3 = rootView.findViewById(R.id.fragment_register_otp_tvTitle);
        errorView = rootView.findViewById(R.id.fragment_register_otp_tvError);
        resendView = rootView.findViewById(R.id.fragment_register_otp_tvResendCode);

        errorView.setVisibility(View.INVISIBLE);

        pinView = rootView.findViewById(R.id.fragment_register_otp_pinView);
        pinView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String otp = s.toString().trim();
                // Verify once all four digits are entered, unless a check is already running
                if (otp.length() == 4 && canVerifyOtp) {
                    // The flag is cleared before the call, so another text change that still gives
                    // four digits while the request runs does not send again; any other length is
                    // ignored.
                    canVerifyOtp = false;
                    verifyOtp(otp);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        resendView.setOnClickListener(this);

        showPhoneNumber();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here stops onFinish from touching the resend link of a view that has been
        // destroyed.
        cancelTimer();
    }

    @Override
    public void onHiddenChanged(boolean isVisibleToUser) {
        super.onHiddenChanged(isVisibleToUser);
        // The platform passes true when the fragment becomes hidden, and the countdown stops then.
        // When the fragment is shown again while resend is still disabled, a new ten-second
        // countdown starts instead of resuming the old one.
        if (isVisibleToUser) {
            cancelTimer();
        } else if (resendView != null && !resendView.isEnabled()) {
            startResendTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        requestOtpFocus();
    }

    @Override
    public void onClick(View clickedView) {
        super.onClick(clickedView);
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (clickedView.getId() == R.id.fragment_register_otp_tvResendCode) {
            errorView.setVisibility(View.INVISIBLE);
            // Clearing the pin gives a length of 0, which does not trigger verification.
            pinView.setText("");
            resendOtp();
        }
    }

    private void resendOtp() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        ContactRequest request = new ContactRequest();
        request.setDeviceType("android");
        // Resends to the number the server confirmed on the previous screen, not to fresh input.
        request.setPhoneNumber(user.getPhoneNumber());
        request.setCountryCode(user.getCountryCode());

        new OrderUpdater(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                // Status 6 shows a dialog that returns to the previous screen when acknowledged;
                // other codes show a plain message.
                if (statusCode == 6) {
                    showErrorDialog(statusMessage);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, statusMessage);
                }
                requestOtpFocus();
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                OtpUser verification = response.body().getData();
                if (verification != null) {
                    // The ten-second lockout restarts only when the server returned data;
                    // otherwise the link keeps its current state.
                    startResendTimer();
                    requestOtpFocus();
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
                requestOtpFocus();
            }
        }).sendRegistrationOtp(request);
    }

    private void verifyOtp(String otp) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            canVerifyOtp = true;
            return;
        }
        RegistrationRequest update = user;
        if (update == null) {
            return;
        }
        // The code is written into the shared request, so CartUpdateRequest sends it with the rest
        // of the registration data.
        update.setOtp(otp);

        new CartUpdateRequest(new ApiCallback<RestaurantAccount>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                if (!isAdded()) {
                    return;
                }
                canVerifyOtp = true;
                LoadingDialogManager.getInstance().dismiss();
                // Status 2 puts the message inline under the pin, and other codes show a general
                // message; either way the pin is cleared and refocused for another try.
                if (statusCode == 2) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(statusMessage);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, statusMessage);
                }
                pinView.setText("");
                requestOtpFocus();
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantAccount>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                response.body().getSettings();
                RestaurantAccount profile = response.body().getData();
                if (profile != null) {
                    AppPreferences.getInstance().saveUser(profile);
                    AppUtils.openHomeScreen(getActivity(), true);
                } else {
                    // Verification is re-armed only when no account came back; after a successful
                    // save the flag stays false while the home screen opens.
                    canVerifyOtp = true;
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        }).register(update);
    }

    /**
     * Disables the link first, then cancels any running countdown before making a new one, so an
     * older timer cannot re-enable the link early. Example: a start at 0 ms followed by another at
     * 4000 ms cancels the first, and the link is enabled at about 14000 ms.
     */
    private void startResendTimer() {
        resendView.setEnabled(false);
        cancelTimer();
        resendTimer = new ResendTimer(10000, 1000);
        resendTimer.start();
    }

    private void cancelTimer() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    private void focusOtpInput() {
        pinView.requestFocus();
        AppUtils.showKeyboard(getActivity(), pinView);
    }

    private void showPhoneNumber() {
        RegistrationRequest update = ShabApp.getInstance().getRegistrationRequest();
        if (update == null) {
            return;
        }
        // The title shows the country code and number joined with no separator, for example "+1"
        // and "5550100" as "+15550100"; the first countdown then starts as the screen opens.
        setTextIfPresent(titleView3, getString(R.string.enter_the_4_digits_we_sent_at, update.getCountryCode() + update.getPhoneNumber()));

        startResendTimer();
        requestOtpFocus();
    }

    private void requestOtpFocus() {
        // pinView is null when initViews returned early, so focus requests are skipped then.
        if (pinView == null) {
            return;
        }
        pinView.post(this::focusOtpInput);
    }

    private void setTextIfPresent(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Empty text is skipped, so the view keeps whatever text it already had.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        textView.setText(text);
    }

    private void showErrorDialog(String errorMessage) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Acknowledging the dialog pops the fragment back stack, returning to the previous
                // screen.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Keeps the resend link disabled until the countdown ends.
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
            // Only this method does any work; onTick is empty, so no remaining time is shown.
            resendView.setEnabled(true);
        }
    }
}
