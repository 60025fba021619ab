package com.google.android.gms.safetynet;

import android.app.Activity;

/**
 * Stand-in for Google Play services SafetyNet (reCAPTCHA), a Google sign-in service that Maven
 * Central does not serve. It hands out the stand-in client; only the member the app calls is
 * offered.
 */
public final class SafetyNet {

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Activity activity) {
        return new SafetyNetClient(activity);
    }
}
