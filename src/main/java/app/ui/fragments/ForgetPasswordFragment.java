/*
 * Collects either an email address or a phone number with country code and asks the server to send
 * a password-reset OTP. A ViewFlipper shows one of two pages, and the toggle text swaps between
 * them and clears the field being left. Text watchers on both fields keep the Next button enabled
 * only while the shown page's value passes AppUtils validation. Next calls requestPasswordReset,
 * whose callback either reports the error on screen or, when data comes back, pushes OtpFragment
 * with the returned OtpUser into the login container.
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

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.ContactRequest;
import com.jalriza.shabrest.model.response.OtpUser;

import app.dialog.LoadingDialogManager;
import app.remote.api.OrderCanceller;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;
import app.model.ApiResponse;
import retrofit2.Response;
import app.remote.callback.ApiCallback;

public class ForgetPasswordFragment extends BaseFragment {
    /**
     * These are child indices of the ViewFlipper: page 0 holds the email field, and page 1 holds
     * the phone field with the country picker.
     */
    private final int EMAIL_PAGE = 0;
    private final int PHONE_PAGE = 1;
    private EditText emailEditText, phoneEditText;
    private TextView usePhoneToggle, errorText;
    private Button nextButton;
    /**
     * Holds the elapsed-realtime of the last accepted click; onClick uses it to drop taps that
     * come within 1000 ms.
     */
    private long lastClickTime;
    private ViewFlipper flipper;
    private CountryCodePicker countryPicker;

    @Override
    public void onRefresh() {

    }

    /**
     * Builds one ContactRequest from both fields plus the picker's code with its plus sign, so
     * whichever page is shown supplies the value. Nothing is sent when NetworkUtils reports no
     * connection.
     */
    private void requestPasswordReset() {
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true)) return;
        ContactRequest contactRequest = new ContactRequest();
        contactRequest.setDeviceType("android");
        contactRequest.setEmailId(emailEditText.getText().toString().trim());
        contactRequest.setPhoneNumber(phoneEditText.getText().toString().trim());
        contactRequest.setCountryCode(countryPicker.getSelectedCountryCodeWithPlus());
        new OrderCanceller(new ApiCallback<OtpUser>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }

            @Override
            public void onError(int errorCode, String result) {
                // The reply can arrive after the fragment is detached, and returning here keeps
                // getActivity, getView and getString from running without a host.
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // Code 8 is shown inline under the field, code 6 as an alert whose button pops
                // this screen, and any other code as a general message. In every case the field of
                // the shown page gets focus back.
                if (errorCode == 8) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText(result);
                } else if (errorCode == 6) {
                    showErrorDialog(result);
                } else
                    DialogUtils.showMessage(getActivity(), getView(), true, result);
                focusDelayed(flipper.getDisplayedChild() == EMAIL_PAGE ? emailEditText : phoneEditText);
            }

            @Override
            public void onSuccess(Response<ApiResponse<OtpUser>> body) {
                if (!isAdded()) return;
                LoadingDialogManager.getInstance().dismiss();
                // A successful response with null data is treated as a failure and shows the
                // generic error text.
                OtpUser responseModel = body.body().getData();
                if (responseModel != null) {
                    OtpFragment fragment = OtpFragment.newInstance(responseModel);
                    pushFragment(R.id.activity_loginContainer, ForgetPasswordFragment.this, fragment, false, true);
                } else {
                    DialogUtils.showMessage(getActivity(), getView(), true, getString(R.string.alert_message_error));
                }
            }
        }).sendPasswordResetOtp(contactRequest);

    }

    private void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();
        AppUtils.showKeyboard(getActivity(), editText);
    }

    /**
     * Runs after every edit and page switch, and checks only the field of the page currently
     * displayed. Example: with a valid email typed, switching to an empty phone page disables
     * Next.
     */
    private void updateNextButtonState() {
        boolean valid;
        int currentPage = flipper.getDisplayedChild();
        if (currentPage == EMAIL_PAGE)
            valid = AppUtils.isValidEmail(emailEditText.getText().toString().trim());
        else valid = AppUtils.isValidPhoneNumber(phoneEditText.getText().toString().trim());

        if (valid) nextButton.setEnabled(true);
        else nextButton.setEnabled(false);
    }

    /**
     * Posting queues the focus and keyboard call on the view's message queue. It therefore runs
     * after the current UI-thread work, such as a flipper page change or the resume pass.
     */
    private void focusDelayed(EditText editText) {
        editText.post(() -> focusAndShowKeyboard(editText));
    }

    /**
     * The dialog's button pops the back stack, which leaves this screen.
     */
    private void showErrorDialog(String errorMessage) {
        DialogUtils.showAlertDialog(getActivity(), getString(R.string.app_name), errorMessage, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including a return from OtpFragment, focuses the field of the page shown.
        focusDelayed(flipper.getDisplayedChild() == PHONE_PAGE ? phoneEditText : emailEditText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_forget_password;
    }

    @Override
    protected void initViews(View view) {
        usePhoneToggle = view.findViewById(R.id.fragment_register_email_tvUsePhone);
        nextButton = view.findViewById(R.id.fragment_register_email_btnNext);
        emailEditText = view.findViewById(R.id.fragment_register_email_etEmail);
        flipper = view.findViewById(R.id.fragment_register_email_vfMain);
        errorText = view.findViewById(R.id.fragment_register_email_tvError);
        errorText.setVisibility(View.INVISIBLE);
        phoneEditText = view.findViewById(R.id.fragment_register_email_etPhone);
        countryPicker = view.findViewById(R.id.fragment_register_email_countryPicker);
        // Starts disabled until a watcher first validates the shown field.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
        usePhoneToggle.setOnClickListener(this);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Example: an accepted click at 5000 ms stores 5000; a tap at 5600 is dropped (600 <
        // 1000), and one at 6100 is handled. super.onClick still runs for dropped taps.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        int id = view.getId();
        // Switching pages hides any inline error, flips the toggle label, queues focus on the new
        // field and then empties the old one.
        if (id == R.id.fragment_register_email_tvUsePhone) {
            EditText target;
            if (flipper.getDisplayedChild() == EMAIL_PAGE) {
                flipper.setDisplayedChild(PHONE_PAGE);
                errorText.setVisibility(View.INVISIBLE);
                usePhoneToggle.setText(R.string.use_email_instead);
                focusDelayed(phoneEditText);
                target = emailEditText;
            } else {
                usePhoneToggle.setText(R.string.use_phone_instead);
                flipper.setDisplayedChild(EMAIL_PAGE);
                errorText.setVisibility(View.INVISIBLE);
                focusDelayed(emailEditText);
                target = phoneEditText;
            }
            // Emptying the field of the page being left keeps its stale text out of the next
            // ContactRequest.
            target.setText("");
            // Makes the button reflect the newly shown page's field, whatever the cleared field's
            // watcher did.
            updateNextButtonState();

        } else if (id == R.id.fragment_register_email_btnNext) {
            // Hides the previous inline error before a new request starts.
            errorText.setVisibility(View.INVISIBLE);
            requestPasswordReset();
        }
    }
}
