/*
 * Collects a phone number, name and password for a new staff account, enables the submit button
 * only while the input passes validation, and sends the account to the server. The role string
 * comes from the fragment arguments; it picks the title, decides whether the delivery, pickup and
 * drive-thru rows stay visible, and is sent with the request. Every text watcher and check box
 * listener calls updateSubmitState, so the button tracks the latest input. A tap on the button
 * passes the one-second debounce in onClick and runs submitAdmin, which shows a loading dialog and
 * then either reports the error or notifies the requesting fragment and pops the back stack.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.LoginRequest;
import com.jalriza.shabrest.model.response.RestaurantAdminResponse;

import app.dialog.LoadingDialogManager;
import app.remote.api.AdminCreateRequest;
import app.remote.callback.EntityCallback;
import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

public class AddAdminFragment extends BaseFragment {


    private EditText phoneField, nameField, passwordField;
    private TextView mobileErrorText;
    private CountryCodePicker countryCodePicker;
    private CheckBox pickupCheckBox, driveThruCheckBox, deliveryCheckBox;
    private RelativeLayout deliveryLayout, pickupLayout, driveThruLayout;
    private Button submitButton;

    /**
     * Role read from the BUNDLE_KEY_ACCESS_TYPE argument; the value "supervisor" gets the
     * supervisor title and, in non-restaurant stores, needs at least one service option before
     * submitting.
     */
    private String accessType;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_add_new_admin;
    }

    @Override
    protected void initViews(View view) {

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("BUNDLE_KEY_ACCESS_TYPE")) {
                accessType = b.getString("BUNDLE_KEY_ACCESS_TYPE", "");
                // The title is chosen in order: "supervisor" gives the supervisor label, otherwise
                // a delivery-type store gets the driver label, and anything else gets the admin
                // label.
                String pageTitle = getString(
                        accessType != null && accessType.equals("supervisor")
                                ? R.string.supervisor
                                : AppPreferences.getInstance().isDeliveryType()
                                ? R.string.driver_label
                                : R.string.admin);
                setTitle(pageTitle);
            }
        }
        // Covers both a missing argument, where accessType stays null, and an empty value; the
        // screen is popped but the setup below still runs, so the view fields are bound.
        if (TextUtils.isEmpty(accessType))
            getFragmentManager().popBackStack();

        mobileErrorText = view.findViewById(R.id.fragment_add_new_admin_tvErrorMobile);
        passwordField = view.findViewById(R.id.fragment_add_new_admin_etPassword);
        nameField = view.findViewById(R.id.fragment_add_new_admin_etName);
        phoneField = view.findViewById(R.id.fragment_add_new_admin_etMobile);
        countryCodePicker = view.findViewById(R.id.fragment_add_new_admin_countryCodePicker);

        pickupCheckBox = view.findViewById(R.id.fragment_branches_pickup_checkBox);
        driveThruCheckBox = view.findViewById(R.id.fragment_branches_driveThru_checkBox);
        deliveryCheckBox = view.findViewById(R.id.fragment_branches_delivery_checkBox);

        deliveryLayout = view.findViewById(R.id.fragment_rlbranches_delivery);
        pickupLayout = view.findViewById(R.id.fragment_rlbranches_pickup);
        driveThruLayout = view.findViewById(R.id.fragment_rlbranches_driveThru);

        submitButton = view.findViewById(R.id.fragment_add_new_admin_btnAdd);
        submitButton.setOnClickListener(this);

        // Each field gets its own watcher instance, and all of them funnel into updateSubmitState.
        passwordField.addTextChangedListener(new AdminFieldWatcher());
        nameField.addTextChangedListener(new AdminFieldWatcher());
        phoneField.addTextChangedListener(new AdminFieldWatcher());

        // Starts disabled because the fields are empty; the first edit or check recomputes it.
        submitButton.setEnabled(false);

        // Service options are only offered to supervisors of non-restaurant stores
        if (!AppPreferences.getInstance().getStoreType().equals("restaurant")) {
            // The empty branch keeps the three rows visible; any other role hides them.
            if (accessType == null || accessType.equals("supervisor")) {
            } else {
                deliveryLayout.setVisibility(View.GONE);
                pickupLayout.setVisibility(View.GONE);
                driveThruLayout.setVisibility(View.GONE);
            }
        } else {
            deliveryLayout.setVisibility(View.GONE);
            pickupLayout.setVisibility(View.GONE);
            driveThruLayout.setVisibility(View.GONE);
        }

        // Toggling a service option can change whether a supervisor in a non-restaurant store may
        // submit, so each check box recomputes the button state.
        pickupCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        driveThruCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });

        deliveryCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSubmitState();
            }
        });
    }


    private class AdminFieldWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    }

    /**
     * Enables the button only when the trimmed phone number passes AppUtils.isValidPhoneNumber,
     * the trimmed name has at least three characters and the untrimmed password passes
     * AppUtils.isLongerThanFiveChars. For example a name typed as " Al " trims to two characters
     * and keeps the button off.
     */
    private void updateSubmitState() {
        String phoneNumber = phoneField.getText().toString().trim();
        String userName = nameField.getText().toString().trim();
        boolean valid = AppUtils.isValidPhoneNumber(phoneNumber)
                && userName.length() > 2
                && AppUtils.isLongerThanFiveChars(passwordField.getText().toString());

        if (valid) {
            // Restaurant stores need no service option; in other stores a null or "supervisor"
            // role also needs at least one of the three check boxes, matching the rows left
            // visible in initViews.
            if (AppPreferences.getInstance().getStoreType().equals("restaurant")) {
                submitButton.setEnabled(true);
            } else {
                if (accessType == null || accessType.equals("supervisor")) {
                    if (deliveryCheckBox.isChecked() || pickupCheckBox.isChecked() || driveThruCheckBox.isChecked()) {
                        submitButton.setEnabled(true);
                    } else {
                        submitButton.setEnabled(false);
                    }
                } else {
                    submitButton.setEnabled(true);
                }
            }
        } else {
            submitButton.setEnabled(false);
        }
    }

    private void submitAdmin() {

        // Returns before building the request when checkConnection reports no connection.
        if (!NetworkUtils.checkConnection(getActivity(), true, true, true))
            return;

        // Clears an inline error left by a previous attempt.
        mobileErrorText.setVisibility(View.INVISIBLE);

        LoginRequest loginRequest = new LoginRequest();

        loginRequest.setAccessType(accessType);
        // The country code is sent with its plus sign, separately from the trimmed number.
        loginRequest.setCountryCode(countryCodePicker.getSelectedCountryCodeWithPlus());
        loginRequest.setPhoneNumber(phoneField.getText().toString().trim());
        loginRequest.setName(nameField.getText().toString().trim());
        loginRequest.setPassword(passwordField.getText().toString());

        // Service flags are set for every role in non-restaurant stores, but in restaurant stores
        // only for the supervisor role; other requests leave them unset.
        if (AppPreferences.getInstance().getStoreType().equals("restaurant")) {
            if (accessType != null && accessType.equals("supervisor")) {
                loginRequest.setDelivery(deliveryCheckBox.isChecked());
                loginRequest.setPickup(pickupCheckBox.isChecked());
                loginRequest.setDriveThru(driveThruCheckBox.isChecked());
            }
        } else {
            loginRequest.setDelivery(deliveryCheckBox.isChecked());
            loginRequest.setPickup(pickupCheckBox.isChecked());
            loginRequest.setDriveThru(driveThruCheckBox.isChecked());
        }

        new AdminCreateRequest(new EntityCallback<RestaurantAdminResponse>() {
            @Override
            public void onStart() {
                LoadingDialogManager.getInstance().showProgress(getActivity(), false);
            }


            @Override
            public void onError(int errorCode, String errorMessage) {

                // The reply can arrive after the fragment has been removed, when the activity and
                // views are no longer usable, so it is dropped.
                if (!isAdded())
                    return;

                LoadingDialogManager.getInstance().dismiss();

                // Messages are shown here only when handleError returns true.
                if (handleError(errorCode, errorMessage)) {
                    // Error code 8 is shown inline under the mobile number field
                    if (errorCode == 8) {
                        mobileErrorText.setVisibility(View.VISIBLE);
                        mobileErrorText.setText(errorMessage);
                    } else {
                        DialogUtils.showMessage(getActivity(), getView(), true, errorMessage);
                    }
                }
            }

            @Override
            public void onSuccess(RestaurantAdminResponse restaurantAdminResponse) {

                if (!isAdded())
                    return;

                LoadingDialogManager.getInstance().dismiss();
                if (getActivity() != null) {
                    // Tells the fragment that opened this screen that an account was added, using
                    // its request code, before this screen closes.
                    BaseFragment requester = getRequester();
                    if (requester != null)
                        requester.onFragmentResult(getRequestCode(), null, "");
                    getActivity().onStateNotSaved();
                    getFragmentManager().popBackStack();
                }
            }
        }).createAdmin(loginRequest);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Elapsed realtime of the last accepted tap; starting at 0 lets the first tap through once the
     * device has been up for over a second, while a second tap 400 ms later gives a difference
     * under 1000 and is ignored.
     */
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.fragment_add_new_admin_btnAdd:
                submitAdmin();
                break;
        }
    }
}
