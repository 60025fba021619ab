/*
 * Runs the delivery store's home screen. The order board is added once into
 * home_delivery_container. The menu overlay is shown by openMenu unless disableMenu has run. Every
 * click hides the overlay again, then either pushes a fragment or starts an activity.
 */
package com.jalriza.shabrest.activity;

import android.content.Intent;
import android.view.View;

import com.jalriza.shabrest.R;

import app.ui.fragments.AdminListFragment;
import app.ui.fragments.DeliveredOrderFragment;
import app.ui.fragments.DeliveryHomeFragment;
import app.ui.fragments.DeliverySettingsFragment;
import app.ui.fragments.MenuMajorFragment;
import app.ui.fragments.StoreFeesFragment;
import app.util.AppPreferences;
import base.ErrorHandler;

/**
 * Home screen of a delivery store's staff: hosts the order board (DeliveryHomeFragment) and the
 * menu of the store's other screens.
 */
public class HomeDeliveryActivityNew extends ErrorHandler {

    /**
     * The overlay menu: made visible by openMenu and hidden by onClick.
     */
    private View menu;
    /**
     * Starts true; nothing in this class sets it back after disableMenu.
     */
    private boolean menuEnabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_delivery;
    }

    @Override
    protected void initViews() {
        menu = findViewById(R.id.home_delivery_menu);
        // The menu view itself is in this list, so a tap on it reaches onClick, which hides it and
        // matches no other branch.
        for (int id : new int[]{R.id.home_btnDeliverySettings, R.id.home_btnOrderHistory,
                R.id.home_btnFees, R.id.home_btnMenus, R.id.home_btnStaff, R.id.home_btnSettings,
                R.id.home_btnPromoCodes, R.id.home_btnLogout, R.id.home_delivery_menu}) {
            findViewById(id).setOnClickListener(this);
        }
        // When the activity is recreated, the fragment manager restores the board, so a second one
        // is added only when none is there.
        if (getSupportFragmentManager().findFragmentById(R.id.home_delivery_container) == null) {
            replaceFragment(R.id.home_delivery_container, getSupportFragmentManager(),
                    new DeliveryHomeFragment(), false, false);
        }
        loadProfile();
    }

    /** A push notification's tap brings the board back on top; it reloads its orders itself. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Popping inclusively from null removes every back-stack entry, closing all screens pushed
        // from the menu. Intents without this extra leave the stack as it is.
        if (intent.getBooleanExtra("BUNDLE_IS_FROM_PUSH_NOTIFICATION", false)) {
            getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Runs before the branches, so the overlay closes for every click, matched or not.
        menu.setVisibility(View.GONE);
        if (id == R.id.home_btnLogout) {
            logout();
        } else if (id == R.id.home_btnDeliverySettings) {
            openDeliverySettings();
        } else if (id == R.id.home_btnOrderHistory) {
            pushFragment(R.id.fragmentContainer, null, new DeliveredOrderFragment(), false, false);
        } else if (id == R.id.home_btnFees) {
            // Fees go into activity_tableContainer; the other pushed screens use
            // fragmentContainer.
            pushFragment(R.id.activity_tableContainer, null, new StoreFeesFragment(), false, false);
        } else if (id == R.id.home_btnMenus) {
            pushFragment(R.id.fragmentContainer, null, new MenuMajorFragment(), false, false);
        } else if (id == R.id.home_btnStaff) {
            pushFragment(R.id.fragmentContainer, null, new AdminListFragment(), false, false);
        } else if (id == R.id.home_btnSettings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.home_btnPromoCodes) {
            startActivity(new Intent(this, PromoCodeActivity.class));
        }
    }

    /** For staff who are neither owner nor supervisor: the menu stays shut. */
    public void disableMenu() {
        // One-way: once cleared, openMenu never shows the overlay again for this activity.
        menuEnabled = false;
    }

    public void openMenu() {
        if (menuEnabled) menu.setVisibility(View.VISIBLE);
    }

    /** The store's logo is set in the store settings. */
    public void openSetIcon() {
        // The same SettingsActivity the menu's Settings button opens; the extra makes it start at
        // the restaurant settings.
        Intent intent = new Intent(this, SettingsActivity.class);
        intent.putExtra("BUNDLE_KEY_LAUNCH_REST_SETTING", true);
        startActivity(intent);
    }

    public void openDeliverySettings() {
        // The menu's delivery-settings button calls this too, so both paths push the same
        // fragment.
        pushFragment(R.id.fragmentContainer, null, new DeliverySettingsFragment(), false, false);
    }
}
