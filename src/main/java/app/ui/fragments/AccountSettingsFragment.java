/*
 * Shows the account settings screen: the stored email and the country code plus phone are each
 * drawn either as the value in normal style or as an italic, smaller placeholder. initViews caches
 * the layout's text sizes before the first updateContactInfo call, so the filled-in branch can
 * restore them. onHiddenChanged runs updateContactInfo again each time the fragment is shown, so
 * changed preferences appear. Clicks are debounced, then either show a toast, push an edit screen
 * into the settings container or open a web page. A result with request code 102 from the password
 * screen shows a success message.
 */
package app.ui.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalriza.shabrest.R;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import androidx.core.content.ContextCompat;

public class AccountSettingsFragment extends BaseFragment {
    private TextView tvPhone;
    private TextView tvEmail, tvStoreType;
    /** Text sizes of the email and phone rows as inflated from the layout, in pixels. */
    private float emailTextSize, phoneTextSize;
    /**
     * Elapsed-realtime millis of the last click that was acted on; it starts at zero and only
     * onClick updates it.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_settings;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.account_settings));

        LinearLayout llPhone = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llPhone);
        LinearLayout llEmail = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llEmail);
        LinearLayout llType = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llType);
        LinearLayout llPassword = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llPassword);
        LinearLayout llPrivacy = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llPrivacy);
        LinearLayout llTerms = (LinearLayout) view.findViewById(R.id.fragment_accountsettings_llTerms);
        tvPhone = (TextView) view.findViewById(R.id.fragment_accountsettings_tvPhone);
        // Read before updateContactInfo runs, so it holds the layout's size; reading it afterwards
        // could capture the 11sp placeholder size instead.
        phoneTextSize = tvPhone.getTextSize();
        tvEmail = (TextView) view.findViewById(R.id.fragment_accountsettings_tvEmail);
        emailTextSize = tvEmail.getTextSize();
        tvStoreType = (TextView) view.findViewById(R.id.fragment_accountsettings_tvType);

        // Delivery-type accounts are labelled as a store, all others as a restaurant.
        if (AppPreferences.getInstance().isDeliveryType())
            tvStoreType.setText(getString(R.string.store));
        else
            tvStoreType.setText(getString(R.string.restaurant));

        llPhone.setOnClickListener(this);
        llEmail.setOnClickListener(this);
        llType.setOnClickListener(this);
        llPassword.setOnClickListener(this);
        llPrivacy.setOnClickListener(this);
        llTerms.setOnClickListener(this);

        // First fill of the contact rows; later refreshes come only from onHiddenChanged.
        updateContactInfo();
    }

    /**
     * Reads email, phone number and country code from AppPreferences, defaulting each to an empty
     * string, and styles both rows from those values.
     */
    private void updateContactInfo() {
        String strEmail = AppPreferences.getInstance().getValue("email", "");
        String strPhone = AppPreferences.getInstance().getValue("phoneNumber", "");
        String strCountryCode = AppPreferences.getInstance().getValue("countryCode", "");

        if (TextUtils.isEmpty(strEmail)) {
            setTextOrHint(tvEmail, "Please add your email");
            tvEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));

            // getDimension already returns pixels, so the unit must be PX; passing SP here would
            // scale the size a second time.
            tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_11sp));
            tvEmail.setTypeface(null, Typeface.ITALIC);
        } else {
            setTextOrHint(tvEmail, strEmail);
            tvEmail.setTextSize(TypedValue.COMPLEX_UNIT_PX, emailTextSize);
            tvEmail.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));
            tvEmail.setTypeface(null, Typeface.NORMAL);
        }


        // The phone row needs both parts; a stored country code "+1" with an empty number still
        // shows the placeholder.
        if (TextUtils.isEmpty(strCountryCode) || TextUtils.isEmpty(strPhone)) {
            setTextOrHint(tvPhone, "Please add your phone");
            tvPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.nomber_four_color));

            tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_11sp));
            tvPhone.setTypeface(null, Typeface.ITALIC);
        } else {

            // The parts are joined with no separator, so country code "+1" and number "5550100"
            // display as "+15550100".
            setTextOrHint(tvPhone, strCountryCode + strPhone);
            // Restores the cached layout size, undoing any earlier placeholder size on this view.
            tvPhone.setTextSize(TypedValue.COMPLEX_UNIT_PX, phoneTextSize);
            tvPhone.setTextColor(ContextCompat.getColor(getActivity(), R.color.workout_blue));

            tvPhone.setTypeface(null, Typeface.NORMAL);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes only when the fragment becomes visible, not when it is hidden.
        if (!hidden) {
            updateContactInfo();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Ignore clicks that come within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L) {
            return;
        }
        // Set only for accepted clicks, so ignored taps don't extend the window: taps at 0, 600
        // and 1100 ms run the first and third, since 1100 - 0 is at least 1000.
        lastClickTime = SystemClock.elapsedRealtime();

        switch (v.getId()) {
            case R.id.fragment_accountsettings_llPhone:

                // The phone row only shows a message; unlike the email row it opens no edit
                // screen.
                Toast.makeText(getActivity(), AppUtils.localizeTableLabel(getString(R.string.update_phone_number)), Toast.LENGTH_LONG).show();
                break;
            case R.id.fragment_accountsettings_llEmail:

                // The chosen page is passed to UpdateMobileFragment under the BUNDLE_KEY_LOGIN_BY
                // argument key.
                openChangeContact(UpdateMobileFragment.emailPage);
                break;

            case R.id.fragment_accountsettings_llPassword:
                openChangePassword();
                break;

            case R.id.fragment_accountsettings_llPrivacy:
                AppUtils.openUrl(getActivity(), "http://www.vendor.example/privacy.html");
                break;

            case R.id.fragment_accountsettings_llTerms:
                AppUtils.openUrl(getActivity(), "http://www.vendor.example/terms.html");
                break;
        }
    }

    private void openChangePassword() {
        BaseFragment fragment = new ChangePasswordFragment();
        // 102 must match the request code checked in onFragmentResult, or the success alert never
        // appears.
        fragment.setRequester(this, 102);
        pushFragment(R.id.activity_settingsContainer, this, fragment, false, false);
    }

    private void openChangeContact(int loginBy) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_LOGIN_BY", loginBy);
        Fragment fragment = new UpdateMobileFragment();
        fragment.setArguments(bundle);

        pushFragment(R.id.activity_settingsContainer, this, fragment, false, false);

    }

    private void setTextOrHint(TextView textView, String strText) {
        // Falls back to the empty_data string for empty input; every caller here passes a
        // non-empty value, so the fallback is not reached from this class.
        textView.setText(!TextUtils.isEmpty(strText) ? strText : getString(R.string.empty_data));
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onFragmentResult(int requestCode, Intent data, String resultKey) {
        super.onFragmentResult(requestCode, data, resultKey);

        // 102 is the request code used when opening the password screen
        if (requestCode == 102) {
            // Only the request code is checked; data and resultKey are not used.
            DialogUtils.showMessage(getActivity(), getView(), false, "Password has been changed successfully");
        }
    }
}
