/*
 * Exposes the fixed build flavor name through a static getter and a companion that delegates to
 * it, so both paths return the same value.
 */
package com.valdenor.bugslife3d;

import android.app.Application;

public final class MainApplication extends Application {
    public static final class Companion {
        private Companion() {
        }

        public final String getFlavor() {
            return MainApplication.getFlavor();
        }
    }

    private static final String FLAVOR = "full";
    public static final Companion companion = new Companion();

    public static final String getFlavor() {
        return FLAVOR;
    }
}
