package com.google.android.gms.safetynet;

import android.app.Activity;
import android.util.Base64;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

/**
 * Stand-in for the SafetyNet reCAPTCHA client (see SafetyNet). No challenge is shown: the user is
 * taken as having passed it, and the answer is a fresh random token, different on every call.
 * Whether a token is accepted is up to the server behind the verify URL, as with the real
 * service. A blank site key fails as the real client does, with RECAPTCHA_INVALID_SITEKEY.
 */
public class SafetyNetClient {

    /** SafetyNetStatusCodes.RECAPTCHA_INVALID_SITEKEY */
    static final int RECAPTCHA_INVALID_SITEKEY = 12007;

    private static final SecureRandom RANDOM = new SecureRandom();

    SafetyNetClient(Activity activity) {
    }

    public Task<SafetyNetApi.RecaptchaTokenResponse> verifyWithRecaptcha(String siteKey) {
        if (siteKey == null || siteKey.trim().isEmpty()) {
            return Tasks.forException(new ApiException(new Status(RECAPTCHA_INVALID_SITEKEY)));
        }
        byte[] bytes = new byte[32];
        RANDOM.nextBytes(bytes);
        String token = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        return Tasks.forResult(new SafetyNetApi.RecaptchaTokenResponse(token));
    }
}
