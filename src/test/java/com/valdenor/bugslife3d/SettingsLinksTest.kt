/*
 * Robolectric checks of the settings screen's dialog and link preferences. Each tap opens a fresh
 * screen with no device ID, clicks one preference and returns the intent started next, or null
 * when none was. Store links aim at the Play Store app package, and sharing goes through a text
 * chooser. When activity checking is on and nothing resolves a browser link, it ends in a toast
 * naming the link.
 */
package com.valdenor.bugslife3d

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.valdenor.bugslife3d.free.R
import com.valdenor.bugslife3d.views.DialogManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsLinksTest {
    private val app = RuntimeEnvironment.getApplication()

    // Opens the settings screen, taps the preference and returns the intent it started.
    private fun tap(key: Int): Intent? {
        openSettings().pref<Preference>(key).performClick()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun whatsNewOffersFullVersion() {
        tap(R.string.whats_new_key)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<TextView>(R.id.google_play_button_layout).performClick()
        assertEquals(app.getString(R.string.app_play_full_store_link), shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun whatsNewCheckBoxTurnsDialogOff() {
        // With no device ID the screen opens with What's new on top, so the checkbox is found
        // straight away.
        openSettings()
        val dialog = ShadowDialog.getLatestDialog()
        val checkBox = dialog.findViewById<CheckedTextView>(R.id.whatsNewCheckedTextView1)
        assertTrue(checkBox.isChecked)
        checkBox.performClick()
        // Default true, so only a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(DialogManager.WHATS_NEW_PREF_KEY, true))
        dialog.cancel()
        openSettings()
        val latest = ShadowDialog.getLatestDialog()
        // getLatestDialog can still return the cancelled dialog, hence both the showing check and
        // the view check.
        assertFalse(latest.isShowing && latest.findViewById<TextView>(R.id.whatsNewCheckedTextView1) != null)
    }

    @Test
    fun aboutShowsVersion() {
        tap(R.string.about_key)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.about), shadowOf(dialog).title)
        assertEquals("1.2.0", dialog.findViewById<TextView>(R.id.tv_version).text)
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The neutral button's dismiss goes through the main looper.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rateOpensStorePage() {
        val intent = tap(R.string.rate_us_key)!!
        assertEquals("com.android.vending", intent.`package`)
        assertEquals(app.getString(R.string.app_play_store_link), intent.dataString)
    }

    @Test
    fun shareOffersTextChooser() {
        val chooser = tap(R.string.share_key)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT))
        assertEquals(app.getString(R.string.app_link), send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun facebookFallsBackToWebPage() {
        shadowOf(app).checkActivities(true)
        addBrowser("https://www.facebook.com/ExampleStudio")
        // With activity checking on and a browser only for the page link, the intent started is
        // the one for that web page.
        assertEquals("https://www.facebook.com/ExampleStudio", tap(R.string.facebook_key)!!.dataString)
    }

    @Test
    fun twitterOpensApp() {
        // Activity checking is off, so Robolectric records even an intent no app resolves, and the
        // app-scheme link comes back.
        assertEquals("twitter://user?screen_name=ExampleStudio", tap(R.string.twitter_key)!!.dataString)
    }

    @Test
    fun privacyPolicyNeedsBrowser() {
        val link = app.getString(R.string.privacy_policy_link)
        assertEquals(link, tap(R.string.privacy_policy_key)!!.dataString)
        shadowOf(app).checkActivities(true)
        // Activity checking on and no browser: nothing starts, and the toast formats the link into
        // its message.
        assertNull(tap(R.string.privacy_policy_key))
        assertEquals(app.getString(R.string.web_browser_not_available, link), ShadowToast.getTextOfLatestToast())
    }
}
