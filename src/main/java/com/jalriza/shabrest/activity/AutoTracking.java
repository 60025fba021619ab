package com.jalriza.shabrest.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalriza.shabrest.R;

import app.util.AppUtils;
import app.util.DialogUtils;
import base.ErrorHandler;

/**
 * Auto-tracking of delivery orders: how long an order takes to prepare and the delivery team's
 * phone. Opened by DeliverySettingsFragment with BUNDLE_IS_PreparingTime (int) and
 * BUNDLE_IS_AutoTracking_phone; Save returns isSave "1" with the preparing time as a String and the
 * phone, which the fragment saves with updateStoreSettings.
 */
public class AutoTracking extends ErrorHandler {

	private EditText preparingTimeInput;
	private EditText phoneInput;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_auto_tracking;
	}

	@Override
	protected void initViews() {
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.auto_tracking_title);
		preparingTimeInput = findViewById(R.id.activity_auto_tracking_etPreparingTime);
		phoneInput = findViewById(R.id.activity_auto_tracking_etPhone);

		int preparingTime = getIntent().getIntExtra("BUNDLE_IS_PreparingTime", 0);
		if (preparingTime != 0) {
			preparingTimeInput.setText(String.valueOf(preparingTime));
		}
		String phone = getIntent().getStringExtra("BUNDLE_IS_AutoTracking_phone");
		phoneInput.setText(phone == null ? "" : phone);

		findViewById(R.id.ibBack).setOnClickListener(this);
		findViewById(R.id.activity_auto_tracking_btnSave).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ibBack) {
			finish();
		} else if (view.getId() == R.id.activity_auto_tracking_btnSave) {
			save(view);
		}
	}

	/**
	 * Both values are needed: the settings screen counts auto-tracking as on only with a preparing
	 * time above zero and a phone.
	 */
	private void save(View anchor) {
		AppUtils.hideKeyboard(this, anchor);
		int preparingTime = (int) AppUtils.parseDoubleSafe(preparingTimeInput.getText().toString().trim());
		String phone = phoneInput.getText().toString().trim();
		if (preparingTime <= 0) {
			DialogUtils.showMessage(this, anchor, true, getString(R.string.auto_tracking_alert_time));
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			DialogUtils.showMessage(this, anchor, true, getString(R.string.auto_tracking_alert_phone));
			return;
		}
		Intent result = new Intent();
		result.putExtra("isSave", "1");
		result.putExtra("BUNDLE_IS_PreparingTime", String.valueOf(preparingTime));
		result.putExtra("BUNDLE_IS_AutoTracking_phone", phone);
		setResult(Activity.RESULT_OK, result);
		finish();
	}
}
