/*
 * Collects a phone number with a country code and sends it as an OrderContactRequest, together
 * with the admin's stored name, phone number and restaurant id. The Next button is enabled only
 * while the trimmed input passes AppUtils.isValidPhoneNumber, and this is checked again on every
 * text change. Clicks are limited to one per second. Next reveals the error view and calls
 * registerPhone, which checks connectivity, builds the request and submits it through
 * RequestSubmitter. Its callback shows and dismisses the loading dialog. A response carrying
 * settings finishes the screen with RESULT_OK; an error shows a message dialog and keeps the
 * screen open.
 */
package com.jalriza.shabrest.activity;

import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rilixtech.widget.countrycodepicker.CountryCodePicker;
import com.jalriza.shabrest.R;
import com.jalriza.shabrest.model.request.OrderContactRequest;
import com.jalriza.shabrest.model.response.PromoCode2;

import base.ErrorHandler;

import app.dialog.LoadingDialogManager;

import app.util.AppPreferences;
import app.util.AppUtils;
import app.util.DialogUtils;
import app.util.NetworkUtils;

import app.remote.api.RequestSubmitter;

import app.model.ApiResponse;

import retrofit2.Response;

import app.remote.callback.ApiCallback;

public class PhoneNumberActivity extends ErrorHandler {

	private TextView skipView;
	private Button nextButton;
	private EditText phoneInput;
	private TextView errorView;
	private CountryCodePicker countryPicker;

	/**
	 * Starts at 0, so the first click passes the one-second check.
	 */
	private long lastClickTime;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_register_mobile;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initViews() {
		skipView = findViewById(R.id.fragment_register_mobile_tvSkip);
		nextButton = findViewById(R.id.fragment_register_mobile_btnNext);
		phoneInput = findViewById(R.id.fragment_register_mobile_etPhone);
		countryPicker = findViewById(R.id.fragment_register_mobile_countryPicker);
		errorView = findViewById(R.id.fragment_register_mobile_tvError);
		// The error view stays hidden until the first Next click makes it visible.
		errorView.setVisibility(View.INVISIBLE);
		nextButton.setEnabled(false);

		nextButton.setOnClickListener(this);
		skipView.setOnClickListener(this);

		skipView.setVisibility(View.GONE);

		phoneInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-validating on each change keeps the button state in step with the current
				// text, including after deletions.
				updateNextButtonState();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void focusPhoneInput() {
		phoneInput.requestFocus();
		AppUtils.showKeyboard(this, phoneInput);
	}

	private void updateNextButtonState() {
		String phoneNo = phoneInput.getText().toString().trim();
		if (AppUtils.isValidPhoneNumber(phoneNo)) {
			nextButton.setEnabled(true);
		} else {
			nextButton.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// The base handler runs before the debounce, so it also sees clicks that are dropped here.
		super.onClick(v);

		// A click at 5000 ms and another at 5600 ms gives elapsed 600, so the second is dropped
		// without updating lastClickTime; a click at 6100 ms (elapsed 1100) then goes through.
		long elapsed = SystemClock.elapsedRealtime() - lastClickTime;
		if (elapsed < 1000) {
			return;
		}
		lastClickTime = SystemClock.elapsedRealtime();

		int id = v.getId();
		switch (id) {
			case R.id.fragment_register_mobile_btnNext:
				errorView.setVisibility(View.VISIBLE);
				registerPhone(phoneInput.getText().toString().trim());
				break;
		}
	}

	private void registerPhone(final String phoneNumber) {

		// With no connection nothing is submitted and no loading dialog appears.
		if (!NetworkUtils.checkConnection(this, true, true, true))
			return;

		final OrderContactRequest request = new OrderContactRequest();
		// The country code and the number are joined with a hyphen, for example "+1" and
		// "5551234567" give "+1-5551234567".
		request.setShabUserPhoneNumber(countryPicker.getSelectedCountryCodeWithPlus() + "-" + phoneNumber);
		request.setAdminName(AppPreferences.getInstance().getFullName());
		request.setAdminPhoneNumber(AppPreferences.getInstance().getPhoneNumber());
		request.setRestId(AppPreferences.getInstance().getRestId());

		final RequestSubmitter requestSubmitter =
			new RequestSubmitter(new ApiCallback<PromoCode2>() {
				@Override
				public void onStart() {
					LoadingDialogManager.getInstance().showProgress(PhoneNumberActivity.this, false);
				}

				@Override
				public void onError(int errorType, String message) {
					Log.e("PhoneNumberActivity", "onFailure-------- : " + message);
					LoadingDialogManager.getInstance().dismiss();
					DialogUtils.showMessage(PhoneNumberActivity.this, true, message);
				}

				@Override
				public void onSuccess(Response<ApiResponse<PromoCode2>> response) {
					LoadingDialogManager.getInstance().dismiss();
					// A response without a body or settings closes the loading dialog but leaves
					// the screen open with no message.
					if (response == null || response.body() == null || response.body().getSettings() == null) {
						return;
					}
					// Success returns RESULT_OK with no data intent.
					setResult(RESULT_OK, null);
					finish();
				}
			});

		requestSubmitter.submit(request);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting to the view delays focus and the keyboard request until the input has been laid
		// out after resuming.
		phoneInput.post(() -> focusPhoneInput());
	}

}
