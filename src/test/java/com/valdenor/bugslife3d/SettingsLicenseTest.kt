/*
 * Robolectric checks of how the settings screen reacts to the licence check, whose library
 * LicenseChecker calls c with NOT_LICENSED on every checkAccess. With a device ID the refusal
 * shows the invalid-licence dialog, locks the bug and leaf type pickers and resets the leaf type
 * to "0". Without an ID the test expects another response code, locked pickers and What's new.
 * Locked pickers open What's new instead of their list. Refreshing shows a loading dialog before
 * the check answers again, and engine events reach the LiveWallpaperUnityFacade log.
 */
package com.valdenor.bugslife3d

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import com.valdenor.bugslife3d.free.R
import com.valdenor.bugslife3d.license.LicenseChecker
import com.valdenor.lib.iconlistpreference.ClickableListPreference
import com.valdenor.lib.iconlistpreference.IconListPreference
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class SettingsLicenseTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)

    /**
     * Null unless the newest dialog is showing and holds the given view, which tells dialogs
     * apart: btn_contact marks the invalid-licence one, whatsNewCheckedTextView1 What's new.
     */
    private fun dialogWith(id: Int): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<TextView>(id) != null }

    @Test
    fun refusedLicenceShowsInvalidDialogAndLocksTypes() {
        // commit writes synchronously, so the stored "1" is in place before the screen reads it,
        // and the reset to "0" below is a real change.
        prefs.edit().putString("leaf_type", "1").commit()
        val settings = openSettings("device-1")
        val dialog = dialogWith(R.id.btn_contact)!!
        // This LicenseChecker is the app's own class in bugslife3d.license; 0x231 is the library's
        // NOT_LICENSED, so the refusal is what it recorded.
        assertEquals(0x231, LicenseChecker.lastResponseCode)
        assertFalse(settings.pref<ClickableListPreference>(R.string.bug_type_key).isClickEnabled())
        assertFalse(settings.pref<ClickableListPreference>(R.string.leaf_type_key).isClickEnabled())
        assertEquals("0", prefs.getString("leaf_type", null))
        assertEquals("0", settings.pref<ClickableListPreference>(R.string.leaf_type_key).value)
        // After the reset the colours are leaf type "0"'s three.
        assertArrayEquals(arrayOf("Spring green", "Sky blue", "Sand"), settings.pref<IconListPreference>(R.string.background_color_type_key).entries)

        dialog.findViewById<TextView>(R.id.google_play_button_layout).performClick()
        assertEquals(app.getString(R.string.app_play_full_store_link), shadowOf(app).nextStartedActivity.dataString)
        dialog.findViewById<TextView>(R.id.btn_contact).performClick()
        // The contact button starts a chooser; the mail intent inside carries the address as its
        // URI's scheme-specific part.
        val email = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("contact@examplestudio.example", email.data!!.schemeSpecificPart)

        settings.pref<Preference>(R.string.whats_new_key).performClick()
        val whatsNew = dialogWith(R.id.whatsNewCheckedTextView1)!!
        // For an unlicensed user What's new becomes an offer: full-version title and store button
        // shown, okay button hidden.
        assertEquals(app.getString(R.string.get_full_version_now), whatsNew.findViewById<TextView>(R.id.textTitle).text)
        assertTrue(whatsNew.findViewById<TextView>(R.id.google_play_button_layout).isShown)
        assertFalse(whatsNew.findViewById<TextView>(R.id.okayButton).isShown)
    }

    @Test
    fun deviceWithoutIdTakesErrorPath() {
        val settings = openSettings()
        assertFalse(settings.pref<ClickableListPreference>(R.string.bug_type_key).isClickEnabled())
        assertFalse(settings.pref<ClickableListPreference>(R.string.leaf_type_key).isClickEnabled())
        assertEquals(291, LicenseChecker.lastResponseCode)
        assertNotNull(dialogWith(R.id.whatsNewCheckedTextView1))
    }

    @Test
    fun lockedTypeShowsWhatsNewInsteadOfList() {
        val settings = openSettings("device-1")
        settings.pref<Preference>(R.string.leaf_type_key).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(dialogWith(R.id.whatsNewCheckedTextView1))
        // PreferenceFragmentCompat shows its preference dialogs under this tag, so null means the
        // locked click never opened the list.
        assertNull(settings.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG"))
    }

    @Test
    fun refreshLicenceRunsCheckAgain() {
        val settings = openSettings("device-1")
        settings.pref<Preference>(R.string.refresh_license_key).performClick()
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // No contact button, so the dialog on top is the loading one, not the invalid-licence
        // dialog.
        assertNull(loading.findViewById<TextView>(R.id.btn_contact))
        // Idling lets the answer arrive, which closes the loading dialog and brings the
        // invalid-licence dialog back.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(loading.isShowing)
        assertNotNull(dialogWith(R.id.btn_contact))
    }

    @Test
    fun engineHearsOfOpeningAndChanges() {
        val settings = openSettings("device-1")
        settings.pref<IconListPreference>(R.string.background_color_type_key).setSelectedValue("#81D4FA")
        val messages = ShadowLog.getLogsForTag("LiveWallpaperUnityFacade").map { it.msg }
        assertTrue(messages.contains("preferencesActivityTriggered"))
        assertTrue(messages.contains("preferenceChanged background_color_type"))
    }
}
