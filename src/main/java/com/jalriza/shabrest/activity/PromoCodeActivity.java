/*
 * Hosts the promo code list: when stored preferences enable promo codes it places
 * PromoCodeListFragment in the container, otherwise the layout is left without that fragment.
 */
package com.jalriza.shabrest.activity;

import com.jalriza.shabrest.R;

import app.ui.fragments.PromoCodeListFragment;

import base.ErrorHandler;

import app.util.AppPreferences;

public class PromoCodeActivity extends ErrorHandler {

	@Override
	protected int getLayoutId() {
		return R.layout.activity_promo_code;
	}

	@Override
	protected void initViews() {
		if (AppPreferences.getInstance().isPromoCodeEnabled()) {
			replaceFragment(R.id.activity_promoCodeContainer, getSupportFragmentManager(),
				new PromoCodeListFragment(), false, false);
		}
	}
}
