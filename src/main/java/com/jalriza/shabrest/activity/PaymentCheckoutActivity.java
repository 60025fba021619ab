/*
 * Shows the checkout layout, but finishes at once when it was started without an intent carrying
 * BUNDLE_PAYABLE_AMOUNT; the amount itself is not read here.
 */
package com.jalriza.shabrest.activity;

import android.content.Intent;

import com.jalriza.shabrest.R;

import base.ErrorHandler;

public class PaymentCheckoutActivity extends ErrorHandler {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payment_checkout;
	}

	@Override
	protected void initViews() {
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra("BUNDLE_PAYABLE_AMOUNT")) {
			finish();
			return;
		}
	}
}
