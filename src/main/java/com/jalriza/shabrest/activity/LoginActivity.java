/*
 * Picks the first screen at launch. It clears the in-memory logged-in flag on ShabApp, then reads
 * the persisted flag from AppPreferences: if that flag is set it opens the home screen, otherwise
 * it shows the startup fragment in the login container.
 */
package com.jalriza.shabrest.activity;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;

import app.ui.fragments.StartupFragment;

import base.ErrorHandler;

import app.util.AppPreferences;
import app.util.AppUtils;

public class LoginActivity extends ErrorHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        ShabApp.getInstance().setLoggedIn(false);
        if (AppPreferences.getInstance().isLoggedIn()) {
            AppUtils.openHomeScreen(this, false);
        } else {
            replaceFragment(R.id.activity_loginContainer, getSupportFragmentManager(),
                    new StartupFragment(), false, false);
        }
    }
}
