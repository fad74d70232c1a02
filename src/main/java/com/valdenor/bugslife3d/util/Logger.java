/*
 * Wraps android.util.Log verbose output under a fixed tag behind a process-wide switch that starts
 * off. The companion delegates to the statics, so both paths share one flag.
 */
package com.valdenor.bugslife3d.util;

import android.util.Log;

public final class Logger {
    public static final class Companion {
        private Companion() {
        }

        public final void log(String s) {
            // While disabled, log drops messages, including the status lines LiveWallpaperService
            // sends here.
            if (isEnabled()) {
                Log.v(getTag(), s);
            }
        }

        public final String getTag() {
            return Logger.getTag();
        }

        public final boolean isEnabled() {
            return Logger.isEnabled();
        }

        public final void setEnabled(boolean enabled) {
            Logger.setEnabled(enabled);
        }
    }

    private static final String TAG = "ExampleStudio";
    private static boolean enabled = false;
    public static final Companion companion = new Companion();

    public static final String getTag() {
        return TAG;
    }

    public static final boolean isEnabled() {
        return enabled;
    }

    public static final void setEnabled(boolean flag) {
        enabled = flag;
    }
}
