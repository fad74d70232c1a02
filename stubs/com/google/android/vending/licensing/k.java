// Stand-in for Google Play licensing's server-managed policy, which is not available here.
package com.google.android.vending.licensing;

import android.content.Context;

public final class k {
    public k(Context context, AESObfuscator obfuscator) {
    }
}
