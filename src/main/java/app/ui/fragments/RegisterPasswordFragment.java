/*
 * Collects the password step of registration. The Next button is enabled only while the trimmed
 * input passes AppUtils.isLongerThanFiveChars, and this is rechecked on each text change. Tapping
 * Next stores the trimmed password in the app-wide RegistrationRequest and pushes the email step.
 * The terms and privacy phrases in the footer become clickable spans that hide the keyboard and
 * open a web page.
 */
package app.ui.fragments;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.jalriza.shabrest.R;
import com.jalriza.shabrest.ShabApp;
import com.jalriza.shabrest.model.request.RegistrationRequest;

import app.util.AppUtils;

public class RegisterPasswordFragment extends BaseFragment {
    private EditText passwordInput;
    private Button nextButton;
    private TextView termsText;
    /**
     * Elapsed realtime of the last accepted tap, used by the one-second tap filter in onClick.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_password;
    }

    @Override
    protected void initViews(View v) {
        nextButton = v.findViewById(R.id.fragment_register_password_btnNext);
        passwordInput = v.findViewById(R.id.fragment_register_password_etPassword);
        // Called once before the watcher is attached, so the button matches the starting text.
        updateNextButton();

        nextButton.setOnClickListener(this);

        termsText = v.findViewById(R.id.fragment_register_password_tvTerms);
        applyLinkSpans(termsText, getString(R.string.terms), getString(R.string.privacy_policy), privacySpan, termsSpan);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.fragment_register_password_btnNext) {
            RegistrationRequest request = ShabApp.getInstance().getRegistrationRequest();
            // Without a registration request the tap is accepted but does nothing.
            if (request != null) {
                request.setPassword(passwordInput.getText().toString().trim());
                pushFragment(R.id.activity_loginContainer, this, new RegisterEmailFragment(), false,
                        false);
            }
        }
    }

    private void updateNextButton() {
        nextButton.setEnabled(AppUtils.isLongerThanFiveChars(passwordInput.getText().toString().trim
                ()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posting to the view's queue defers focus and the keyboard until the view is ready after
        // resume.
        passwordInput.post(this::focusPasswordInput);
    }

    private void focusPasswordInput() {
        passwordInput.requestFocus();
        AppUtils.showKeyboard(getActivity(), passwordInput);
    }

    final ClickableSpan termsSpan = new ClickableSpan() {
        @Override
        public void onClick(View textView) {
            AppUtils.hideKeyboard(getActivity(), textView);
            AppUtils.openUrl(getActivity(), "http://www.restaurant-app.example/terms.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are colored and not underlined, unlike the default link look.
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.android_blue_light));
            ds.setUnderlineText(false);
        }
    };

    final ClickableSpan privacySpan = new ClickableSpan() {

        @Override
        public void onClick(View textView) {
            AppUtils.hideKeyboard(getActivity(), textView);
            AppUtils.openUrl(getActivity(), "http://www.restaurant-app.example/privacy.html");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ContextCompat.getColor(getActivity(), R.color.android_blue_light));
            ds.setUnderlineText(false);
        }
    };

    private void applyLinkSpans(TextView textView, String terms, String privacy,
                                ClickableSpan clickableSpan1, final ClickableSpan clickableSpan2) {
        SpannableString spannableString = new SpannableString(textView.getText());

        int start = textView.getText().toString().indexOf(privacy);
        int end = start + privacy.length();
        spannableString.setSpan(clickableSpan1, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = textView.getText().toString().indexOf(terms);
        end = start + terms.length();
        spannableString.setSpan(clickableSpan2, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The transparent highlight hides the tap highlight. LinkMovementMethod is what delivers
        // taps to the spans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onRefresh() {

    }
}
