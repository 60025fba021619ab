package com.jalriza.shabrest.activity;

import android.view.View;

import com.jalriza.shabrest.R;

import base.ErrorHandler;

/**
 * Home screen of a restaurant's staff.
 */
public class HomeRestaurantActivity extends ErrorHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_restaurant;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.home_btnLogout).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.home_btnLogout) {
            logout();
        }
    }
}
