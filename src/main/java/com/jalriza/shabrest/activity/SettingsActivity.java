/*
 * Settings screen that places one fragment in its container when its views are initialised:
 * restaurant or store settings when the launch extra asks for them, otherwise the main settings
 * list. The delivery-type preference decides between the store and restaurant fragments.
 */
package com.jalriza.shabrest.activity;

import android.content.Intent;

import com.jalriza.shabrest.R;

import app.ui.fragments.RestaurantSettingsFragment;
import app.ui.fragments.SettingsMainFragment;
import app.ui.fragments.StoreSettingsFragment;

import base.ErrorHandler;

import app.util.AppPreferences;

public class SettingsActivity extends ErrorHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        boolean launchRestaurantSettings = false;
        // A missing extra leaves the flag false, which shows the main settings fragment.
        if (intent != null && intent.hasExtra("BUNDLE_KEY_LAUNCH_REST_SETTING")) {
            launchRestaurantSettings = intent.getBooleanExtra("BUNDLE_KEY_LAUNCH_REST_SETTING", false);
        }
        if (launchRestaurantSettings) {
            // Delivery-type accounts get the store settings fragment and all others get the
            // restaurant settings fragment.
            if (AppPreferences.getInstance().isDeliveryType()) {
                replaceFragment(R.id.activity_settingsContainer, getSupportFragmentManager(),
                        new StoreSettingsFragment(), false, false);
            } else {
                replaceFragment(R.id.activity_settingsContainer, getSupportFragmentManager(),
                        new RestaurantSettingsFragment(), false, false);
            }
        } else {
            replaceFragment(R.id.activity_settingsContainer, getSupportFragmentManager(),
                    new SettingsMainFragment(), false, false);
        }
    }
}
