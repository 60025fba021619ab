/*
 * Builds the top-level settings menu, labelling the business as a store or restaurant by delivery
 * type and attaching this fragment as the click listener for each row. For supervisors the
 * account, link-store, payment and bank-info rows are hidden. onClick either pushes the matching
 * screen into the settings container or opens the help page in a browser, while the restaurant row
 * picks its screen by the same delivery-type flag that sets the label.
 */
package app.ui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalriza.shabrest.R;

import app.util.AppPreferences;
import app.util.AppUtils;

public class SettingsMainFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings_main;
    }

    @Override
    protected void initViews(View view) {
        setTitle(getString(R.string.settings));

        LinearLayout llRestaurant = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llRestaurant);
        LinearLayout llAccount = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llAccount);
        LinearLayout llLinkStore = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llLinkStore);
        LinearLayout llBankInfo = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llBankInfo);
        LinearLayout llPayment = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llPayment);
        LinearLayout llHelp = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llHelp);
        LinearLayout llSupport = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llSupport);
        LinearLayout llReported = (LinearLayout) view.findViewById(R.id.fragment_settings_main_llReportedCustomers);

        TextView tvStoreType = (TextView) view.findViewById(R.id.fragment_settings_main_tvStoreType);

        // Uses the same label rule as the account settings screen, so both screens name the
        // business the same way.
        if (AppPreferences.getInstance().isDeliveryType())
            tvStoreType.setText(getString(R.string.store));
        else
            tvStoreType.setText(getString(R.string.restaurant));


        llRestaurant.setOnClickListener(this);
        llAccount.setOnClickListener(this);
        llLinkStore.setOnClickListener(this);
        llBankInfo.setOnClickListener(this);
        llPayment.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        llSupport.setOnClickListener(this);
        llReported.setOnClickListener(this);

        // Check non admin for supervisor
        if (AppPreferences.getInstance().isSupervisor()) {

            llAccount.setVisibility(View.GONE);
            llLinkStore.setVisibility(View.GONE);
            llPayment.setVisibility(View.GONE);
            llBankInfo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // This menu has no click debounce, unlike the account settings screen, so a fast double
        // tap can push the same screen twice.
        switch (v.getId()) {
            case R.id.fragment_settings_main_llRestaurant:

                // The row opens the store or restaurant settings screen according to the same flag
                // used for its label, so label and destination always agree.
                if (AppPreferences.getInstance().isDeliveryType())
                    pushFragment(R.id.activity_settingsContainer, this, new StoreSettingsFragment(), false, false);
                else
                    pushFragment(R.id.activity_settingsContainer, this, new RestaurantSettingsFragment(), false, false);
                break;

            case R.id.fragment_settings_main_llAccount:
                pushFragment(R.id.activity_settingsContainer, this, new AccountSettingsFragment(), false, false);
                break;

            case R.id.fragment_settings_main_llLinkStore:
                // The link-store dialog fragment is pushed into the container like a full screen
                // rather than shown as a dialog.
                pushFragment(R.id.activity_settingsContainer, this, new LinkStoreDialogFragment(), false, false);
                break;

            case R.id.fragment_settings_main_llHelp:
                AppUtils.openUrl(getActivity(), "http://www.vendor.example/help.html");
                break;

            case R.id.fragment_settings_main_llSupport:
                pushFragment(R.id.activity_settingsContainer, this, new SupportFragment(), false, false);
                break;

            case R.id.fragment_settings_main_llReportedCustomers:
                pushFragment(R.id.activity_settingsContainer, this, new ReportedUsersFragment(), false, false);
                break;
        }
    }
}
