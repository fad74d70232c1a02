/*
 * Reads a raw resource fully into a String as UTF-8 through a buffered reader, and closes the
 * reader whether or not reading succeeds.
 */
package com.valdenor.bugslife3d.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import kotlin.io.CloseableKt;
import kotlin.io.ConstantsKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

public final class RawResourceReader {
    public static final class Companion {
        private Companion() {
        }

        // Returns the whole raw resource as UTF-8 text, or null if it cannot be read.
        public final String readRawResource(Context ctx, int resId) {
            try {
                // A bad resource id throws here, and the outer catch turns it into null.
                InputStream stream = ctx.getResources().openRawResource(resId);
                InputStreamReader reader = new InputStreamReader(stream, Charsets.UTF_8);
                BufferedReader bufferedReader = new BufferedReader(reader, ConstantsKt.DEFAULT_BUFFER_SIZE);
                String readText;
                try {
                    readText = TextStreamsKt.readText(bufferedReader);
                } catch (Throwable t) {
                    // closeFinally closes the reader and, if close also fails, attaches that
                    // failure to t as suppressed, so the read error stays the one rethrown.
                    CloseableKt.closeFinally(bufferedReader, t);
                    throw t;
                }
                CloseableKt.closeFinally(bufferedReader, null);
                return readText;
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static final Companion companion = new Companion();
}
