/*
 * Stand-in for Google Play's License Verification Library, which no registry serves.
 * There is no licence server here: every check is refused, and the answer reaches the
 * callback on the main thread, as the real library answers through a Handler.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    /** The reason given with every refusal. */
    private static final int NOT_LICENSED = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(NOT_LICENSED));
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
