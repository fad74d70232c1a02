// Stand-in for Google Play licensing's obfuscator of the cached licence answer, which is not available here.
package com.google.android.vending.licensing;

public final class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
