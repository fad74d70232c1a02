// Stand-in for Firebase Crashlytics (a crash-report service), which is not available here:
// log lines go to Android's log.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    // Adds a line to the crash log.
    public void log(String message) {
        // Nothing is kept for a crash report.
        Log.i("FirebaseCrashlytics", message);
    }
}
