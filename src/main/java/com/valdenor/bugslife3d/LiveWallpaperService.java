/*
 * Runs the live wallpaper, seeding preference defaults before the superclass starts and routing
 * each status message passed to i to the local logger and to Crashlytics.
 */
package com.valdenor.bugslife3d;

import androidx.preference.PreferenceManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.valdenor.bugslife3d.free.R;
import com.valdenor.bugslife3d.util.DateFormatter;
import com.valdenor.bugslife3d.util.Logger;
import com.lostpolygon.unity.livewallpaper.a_2;

import java.util.Date;

public final class LiveWallpaperService extends a_2 {
    @Override
    public void onCreate() {
        PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.preferences, false);
        super.onCreate();
    }

    @Override
    protected void i(String message) {
        Logger.companion.log("Status " + message);
        // Crashlytics gets a millisecond-precision timestamp prefix, because bit 0 of the mask
        // selects DateFormatter's default pattern.
        FirebaseCrashlytics.getInstance().log(DateFormatter.formatDefault(new Date(), null, 1, null) + ' ' + message);
    }
}
