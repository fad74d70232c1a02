/*
 * Answers two app-wide questions: whether the build flavor from MainApplication equals "free"
 * ignoring case, and the device's ANDROID_ID string read through the given context's content
 * resolver.
 */
package com.valdenor.bugslife3d.util;

import android.content.Context;
import android.provider.Settings;

import com.valdenor.bugslife3d.MainApplication;

import kotlin.text.StringsKt;

public final class AppInfo {
    public static final class Companion {
        private Companion() {
        }

        public final boolean isFreeVersion() {
            return StringsKt.equals("free", MainApplication.companion.getFlavor(), true);
        }

        public final String getAndroidId(Context c) {
            return Settings.Secure.getString(c.getContentResolver(), "android_id");
        }
    }

    public static final Companion companion = new Companion();
}
