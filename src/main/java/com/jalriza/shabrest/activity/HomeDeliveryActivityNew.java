package com.jalriza.shabrest.activity;

import com.jalriza.shabrest.R;

import base.ErrorHandler;

/**
 * Home screen of a delivery store's staff.
 */
public class HomeDeliveryActivityNew extends ErrorHandler {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home_delivery;
    }
}
