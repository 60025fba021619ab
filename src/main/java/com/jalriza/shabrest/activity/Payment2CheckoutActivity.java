/*
 * Shows a billing page for the stored restaurant id in a WebView and watches its navigation for a
 * redirect to the merchant result host. loadPaymentPage builds the address from a system property
 * plus restId. The WebViewClient sends each navigation it is asked about through handlePaymentUrl,
 * which lets ordinary pages load and intercepts result redirects. For a result redirect it reads
 * paymentStatus and message. Success shows PaymentSuccessDialog, whose callback returns RESULT_OK
 * with BUNDLE_IS_PAYMENT_DONE. Any other outcome shows a blocking alert whose OK button reloads
 * the billing page, so the user can retry.
 */
package com.jalriza.shabrest.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.dialog.PaymentSuccessDialog;

import com.jalriza.shabrest.R;

import base.ErrorHandler;

import app.util.AppPreferences;

public class Payment2CheckoutActivity extends ErrorHandler {

	private WebView webView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_payment_2checkout;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initViews() {
		TextView tvTitle = findViewById(R.id.tvTitle);
		webView = findViewById(R.id.wvPayment);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title goes to the window title, not to tvTitle.
                getWindow().setTitle(title);
            }
        });
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Non-result URLs keep loading in this WebView; result URLs return true, so the
				// WebView never navigates to the merchant page itself.
				if (!handlePaymentUrl(url)) {
					view.loadUrl(url);
					return false;
				} else {
					return true;
				}
			}
		});

		loadPaymentPage();
	}

	// Payment result redirects go to this host.
	private boolean isPaymentUrl(String url) {
		// A null URL is treated as an ordinary page.
		if (url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// Both parts must match, ignoring case: an https redirect to the same host, or http to any
		// other host, is not treated as a result.
		return "http".equalsIgnoreCase(uri.getScheme())
			&& "www.merchant.example".equalsIgnoreCase(uri.getHost());
	}

	private boolean handlePaymentUrl(String url) {
		if (!isPaymentUrl(url)) {
			return false;
		}

		boolean isSuccess = false;
		// This default only survives if parsing throws before the message parameter is read.
		String message = getString(R.string.error_payment);
		try {
			Uri uri = Uri.parse(url);
			String status = uri.getQueryParameter("paymentStatus");
			message = uri.getQueryParameter("message");

			// The match is exact and case-sensitive: "?paymentStatus=success&message=Paid" shows
			// the success dialog with "Paid", while "SUCCESS" or a missing status goes to the
			// error alert.
			if (!TextUtils.isEmpty(status) && status.equals("success")) {
				isSuccess = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (isSuccess) {
			PaymentSuccessDialog.show(getSupportFragmentManager(), true, message, () -> finishWithPaymentDone());
		} else {
			showErrorDialog(message);
		}

		// Returns true for every result URL, whatever the outcome, so the redirect page itself is
		// never shown.
		return true;
	}

	private void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable, so the only way out is OK, which restarts the payment.
		builder.setTitle(getString(R.string.app_name))
			.setMessage(message)
			.setCancelable(false)
			.setPositiveButton(getString(R.string.ok), (dialog, id) -> onErrorDialogOk(dialog, id));

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void onErrorDialogOk(DialogInterface dialog, int id) {
		loadPaymentPage();
	}

	/**
	 * Runs on start and again after each error alert, so every failed attempt starts over from the
	 * billing page.
	 */
	private void loadPaymentPage() {
		// The billing page's address is a setting (system property), so runs and tests can point it at
		// the backend replacement's stand-in page.
		String url = System.getProperty("shabrest.checkout.url", "https://www.billing.example/api/PayBills")
			+ "?restId=" + AppPreferences.getInstance().getRestId();
		webView.loadUrl(url);
	}

	private void finishWithPaymentDone() {
		// setResult is called only here, so leaving the activity any other way keeps Android's
		// default RESULT_CANCELED.
		Intent intent = new Intent();
		intent.putExtra("BUNDLE_IS_PAYMENT_DONE", true);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
