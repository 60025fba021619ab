package com.jalriza.shabrest.activity;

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
}
