// Stand-in for Google Play licensing's callback, which is not available here.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    // allow
    void a(int reason);

    // application error
    void b(int errorCode);

    // don't allow
    void c(int reason);
}
