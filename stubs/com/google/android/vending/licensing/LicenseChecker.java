// Stand-in for Google Play licensing's LicenseChecker (a licence server), which is not available here.
// It always refuses: not licensed. No key, setting or date lets it pass.
package com.google.android.vending.licensing;

import android.content.Context;

public final class LicenseChecker {
    private static final int NOT_LICENSED = 0x231;

    public LicenseChecker(Context context, k policy, String encodedPublicKey) {
    }

    public void checkAccess(LicenseCheckerCallback callback) {
        // Answers at once, without asking any licence server.
        callback.c(NOT_LICENSED);
    }

    public void onDestroy() {
    }
}
