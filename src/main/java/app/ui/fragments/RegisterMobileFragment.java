/*
 * Collects a phone number for registration and either requests a one-time code for it or lets the
 * user skip phone entry after a SafetyNet reCAPTCHA check. The Next button is enabled only while
 * the typed number passes AppUtils.isValidPhoneNumber. Pressing it sends a ContactRequest through
 * OrderUpdater; on success the returned number and country code are written into the shared
 * RegistrationRequest held by ShabApp, and RegisterOtpFragment is pushed. The skip path runs
 * requestCaptcha, then verifyCaptcha posts the token for verification, and only a JSON reply whose
 * success field is true leads to fetchAppSettings, which registers through CartUpdateRequest,
 * saves the returned account and opens the home screen. One shared loading dialog is opened and
 * dismissed across these asynchronous steps.
 */
package app.ui.fragments;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.ApiClient;
import app.remote.callback.ApiCallback;
import app.dialog.LoadingDialogManager;
import app.model.ApiResponse;
import app.remote.api.CartUpdateRequest;
import app.remote.api.OrderUpdater;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.request.RegistrationRequest;
import com.jalriza.shabrest.model.response.OtpUser;
import com.jalriza.shabrest.model.response.RestaurantAccount;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterMobileFragment extends BaseFragment {

    private TextView skipView;
    private Button nextButton;
    private EditText phoneInput;
    private TextView errorView;
    private CountryCodePicker countryPicker;
    /**
     * Elapsed-realtime time of the last accepted click, used by onClick to drop repeats; it starts
     * at 0, so the first click passes the one-second check.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_mobile;
    }

    @Override
    protected void initViews(View rootView) {
        skipView = rootView.findViewById(R.id.fragment_register_mobile_tvSkip);
        nextButton = rootView.findViewById(R.id.fragment_register_mobile_btnNext);
        phoneInput = rootView.findViewById(R.id.fragment_register_mobile_etPhone);
        countryPicker = rootView.findViewById(R.id.fragment_register_mobile_countryPicker);
        errorView = rootView.findViewById(R.id.fragment_register_mobile_tvError);

        // The error text stays hidden and Next stays disabled until the watcher below sees a valid
        // number; updateNextButton is the only place that enables Next.
        errorView.setVisibility(View.INVISIBLE);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        skipView.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs on every edit, so deleting a digit can disable Next again.
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the view's queue runs focusPhoneInput after pending layout work, once the
        // input is attached, instead of inside onResume itself.
        phoneInput.post(this::focusPhoneInput);
    }

    @Override
    public void onClick(View clickedView) {
        super.onClick(clickedView);
        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        // Example: a click accepted at 5000 ms stores 5000; a click at 5600 ms gives 600, which is
        // below 1000, so it is dropped; a click at 6100 ms gives 1100 and is handled.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (clickedView.getId()) {
            case R.id.fragment_register_mobile_tvSkip:
                requestCaptcha();
                break;
            case R.id.fragment_register_mobile_btnNext:
                // The error view becomes visible before submitting; its text is replaced only when
                // the server answers with status code 8.
                errorView.setVisibility(View.VISIBLE);
                submitPhoneNumber();
                break;
        }
    }

    private void focusPhoneInput() {
        phoneInput.requestFocus();
        AppUtils.showKeyboard(getActivity(), phoneInput);
    }

    private void onCaptchaToken(SafetyNetApi.RecaptchaTokenResponse result) {
        String token = result.getTokenResult();

        // An empty token ends the skip path silently, with no dialog and no request.
        if (!token.isEmpty()) {
            verifyCaptcha(token);
        }
    }

    private void requestCaptcha() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // Success hands the token to onCaptchaToken; failure shows the generic error message if
        // the fragment is still attached.
        SafetyNet.getClient(getActivity()).verifyWithRecaptcha("YOUR_RECAPTCHA_SITE_KEY")
                .addOnSuccessListener(this::onCaptchaToken)
                .addOnFailureListener(e -> {
                    if (e instanceof ApiException) {
                        ApiException apiException = (ApiException) e;
                        apiException.getStatusCode();
                    }
                    // The task listener can fire after the fragment is detached, when getString
                    // and getView cannot be used.
                    if (isAdded()) {
                        DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                    }
                });
    }

    private void verifyCaptcha(String token) {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        // The dialog opened here is dismissed in onFailure, when the check does not succeed, or on
        // fetchAppSettings's own paths.
        LoadingDialogManager.getInstance().showProgress(getContext(), false);
        // The verify URL is a setting (system property), so runs can point it at a local server.
        ApiClient.getApiService()
                .postToUrl(System.getProperty("shabrest.recaptcha.url", "https://www.google.com/recaptcha/api/siteverify"), "YOUR_RECAPTCHA_SECRET_KEY", token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Replies that arrive after the fragment is detached are ignored.
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) {
                    return;
                }

                // success stays false for a missing body, empty text, an unreadable stream,
                // invalid JSON, or a success field that is absent or not true; each of these falls
                // through to the error message below.
                boolean success = false;
                if (response != null && response.body() != null) {
                    try {
                        String htmlString = response.body().string();
                        if (!TextUtils.isEmpty(htmlString)) {
                            JSONObject object = new JSONObject(htmlString);
                            if (object.has("success")) {
                                success = object.optBoolean("success", false);
                                if (success) {
                                    // The dialog is left open here because fetchAppSettings
                                    // dismisses it on each of its paths.
                                    fetchAppSettings();
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }

                if (!success) {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                    LoadingDialogManager.getInstance().dismiss();
                }
            }
        });
    }

    /**
     * Registers the pending RegistrationRequest with its country code and phone number set to
     * empty strings. Each early return dismisses the dialog that verifyCaptcha opened, because
     * nothing else would close it.
     */
    private void fetchAppSettings() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            LoadingDialogManager.getInstance().dismiss();
            return;
        }
        RegistrationRequest update = ShabApp.getInstance().getRegistrationRequest();
        if (update == null) {
            LoadingDialogManager.getInstance().dismiss();
            return;
        }
        // These setters change the shared request held by ShabApp, so any later reader of it sees
        // the empty phone fields too.
        update.setCountryCode("");
        update.setPhoneNumber("");

        new CartUpdateRequest(new ApiCallback<RestaurantAccount>() {
            // No progress call is made here, because verifyCaptcha already opened the dialog.
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int statusCode, String statusMessage) {
                if (!isAdded()) {
                    return;
                }

                LoadingDialogManager.getInstance().dismiss();
                DialogUtils.showMessage(getActivity(), getView(), true, statusMessage);
            }

            @Override
            public void onSuccess(Response<ApiResponse<RestaurantAccount>> response) {
                if (!isAdded()) {
                    return;
                }

                // The returned account is saved to AppPreferences before the home screen opens;
                // with no data only the generic error is shown.
                LoadingDialogManager.getInstance().dismiss();
                response.body().getSettings();
                RestaurantAccount profile = response.body().getData();
                if (profile != null) {
                    AppPreferences.getInstance().saveUser(profile);
                    AppUtils.openHomeScreen(getActivity(), true);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        }).register(update);
    }

    /**
     * Builds a ContactRequest from the trimmed input passed through AppUtils.stripLeadingZeros and
     * from the picker's country code with a plus sign, then asks OrderUpdater to send a
     * registration code. Here onStart opens the progress dialog, and every attached callback
     * dismisses it.
     */
    private void submitPhoneNumber() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) {
            return;
        }
        RegistrationRequest update = ShabApp.getInstance().getRegistrationRequest();
        if (update == null) {
            // With no shared request there is nowhere to store the confirmed number, so nothing is
            // sent.
            return;
        }
        ContactRequest request = new ContactRequest();
        request.setDeviceType("android");
        request.setPhoneNumber(AppUtils.stripLeadingZeros(phoneInput.getText().toString().trim()));
        request.setCountryCode(countryPicker.getSelectedCountryCodeWithPlus());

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
                // Status 8 puts the message inline under the field, status 6 shows a dialog that
                // leaves this screen when acknowledged, and any other code shows a general
                // message.
                if (statusCode == 8) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.setText(statusMessage);
                } else if (statusCode == 6) {
                    showErrorDialog(statusMessage);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, statusMessage);
                }
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> response) {
                if (!isAdded()) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                OtpUser verification = response.body().getData();
                if (verification != null) {
                    // The number and code returned by the server, not the typed values, are
                    // stored; RegisterOtpFragment reads them from this same shared request.
                    update.setPhoneNumber(verification.getPhoneNumber());
                    update.setCountryCode(verification.getCountryCode());
                    pushFragment(R.id.activity_loginContainer, RegisterMobileFragment.this, new RegisterOtpFragment(), false, true);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        }).sendRegistrationOtp(request);
    }

    private void showErrorDialog(String errorMessage) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Acknowledging the dialog pops the fragment back stack, leaving this screen.
                getFragmentManager().popBackStack();
            }
        });
    }

    /**
     * Next's enabled state depends only on the phone check; the two locals pass that value through
     * unchanged.
     */
    private void updateNextButton() {
        boolean validPhone = AppUtils.isValidPhoneNumber(phoneInput.getText().toString().trim());
        Button button = nextButton;
        boolean isValidLogin = validPhone;
        button.setEnabled(isValidLogin);
    }
}
