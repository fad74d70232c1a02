package com.valdenor.bugslife3d

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Opens the settings screen as the wallpaper picker does, on a device with this ANDROID_ID (null: none),
// and lets the licence check answer.
fun openSettings(androidId: String? = null): PreferenceFragmentCompat {
    // Set before the activity starts, because the check reads the id during settings start-up.
    Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, androidId)
    val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
    // Lets the fragment commit and the licence check's answer run.
    shadowOf(Looper.getMainLooper()).idle()
    // SettingsActivity places the fragment in android.R.id.content.
    return activity.supportFragmentManager.findFragmentById(android.R.id.content) as PreferenceFragmentCompat
}

/**
 * Throws if the key is missing. A wrong T fails with ClassCastException where the result is used.
 */
fun <T : Preference> PreferenceFragmentCompat.pref(key: Int): T = findPreference(getString(key))!!

// Installs a browser that opens this link.
fun addBrowser(url: String) {
    val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } }
    // Only an intent equal to this one resolves, so other URLs still find no browser.
    shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser)
}
