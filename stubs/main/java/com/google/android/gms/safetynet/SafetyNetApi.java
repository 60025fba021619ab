package com.google.android.gms.safetynet;

/**
 * Stand-in for SafetyNet's API types (see SafetyNet): only the reCAPTCHA answer the app reads.
 */
public interface SafetyNetApi {

    /**
     * The answer of a passed reCAPTCHA: the token that the site's server sends to the verify URL.
     */
    class RecaptchaTokenResponse {
        private final String tokenResult;

        public RecaptchaTokenResponse(String tokenResult) {
            this.tokenResult = tokenResult;
        }

        public String getTokenResult() {
            return tokenResult;
        }
    }
}
