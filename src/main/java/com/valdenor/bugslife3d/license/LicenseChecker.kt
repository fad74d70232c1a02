package com.valdenor.bugslife3d.license

import android.content.Context
import android.os.Handler
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseCheckerCallback
import com.google.android.vending.licensing.k
import com.valdenor.bugslife3d.util.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Main class for the licensing process.
 */
class LicenseChecker(val context: Context) {

    /**
     * Built at most once per instance by getOrCreateChecker and reused by later checks, so the
     * device ID from the first check stays in effect.
     */
    private var licenseChecker: com.google.android.vending.licensing.LicenseChecker? = null

    companion object {
        /**
         * Passed to onError as the response code when no device ID is available.
         */
        val maxRetries = 10

        // Last license response code stored by a check.
        var lastResponseCode = 561
            private set
    }

    private val salt = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)

    private val publicKey = "BASE64_PUBLIC_KEY_PLACEHOLDER"

    private fun storeResponseCode(responseCode: Int) {
        lastResponseCode = responseCode
    }

    private fun getOrCreateChecker(s: String): com.google.android.vending.licensing.LicenseChecker {
        if (licenseChecker == null) {
            licenseChecker = com.google.android.vending.licensing.LicenseChecker(context, k(context,
                    AESObfuscator(salt, context.packageName, s)), publicKey )
        }
        return licenseChecker!!
    }

    interface LicenseCallback {
        fun onAllow(responseCode: Int, extra: Any?)
        fun onError(responseCode: Int, extra: Any?)
        fun onDisallow(responseCode: Int, extra: Any?)
    }

    fun checkLicense(callback: LicenseCallback?, extra: Any?) {
        GlobalScope.launch(Dispatchers.Main) {
            // Created inside the main-dispatched coroutine, so it binds to the main looper and the
            // posted callback bodies run on the main thread.
            val handler = Handler()

            // Retrieve device ID
            val s = AppInfo.companion.getAndroidId(context)
            // Without an ID no checker is built, and the caller gets onError with maxRetries as
            // its code.
            if (s == null) {
                storeResponseCode(291)
                callback?.onError(maxRetries, extra)
                return@launch
            }

            // Get response from the server.
            getOrCreateChecker(s).checkAccess(object:
                LicenseCheckerCallback {
                override fun a(responseCode: Int) {
                    handler.post {
                        storeResponseCode(responseCode)
                        callback?.onAllow(responseCode, extra) }
                }

                // Records 291 rather than the delivered code, while the callback still receives
                // responseCode.
                override fun b(responseCode: Int) {
                    handler.post {
                        storeResponseCode(291) // Stored as a retry result.
                        callback?.onError(responseCode, extra) }
                }

                override fun c(responseCode: Int) {
                    handler.post {
                        storeResponseCode(responseCode)
                        callback?.onDisallow(responseCode, extra) }
                }
            })
        }
    }

    fun destroy() {
        licenseChecker?.onDestroy()
    }
}
