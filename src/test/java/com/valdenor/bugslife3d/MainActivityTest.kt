/*
 * Robolectric checks of the start activity, which shows a dialog as soon as it is set up.
 * Cancelling that dialog finishes the activity. Each button is found by its text and clicked, and
 * the intent it started is read back from the application's shadow. Settings and Continue also
 * finish the activity. Store buttons aim at the Play Store app package and fall back to a browser,
 * then to a toast, when nothing can open the link.
 */
package com.valdenor.bugslife3d

import android.app.WallpaperManager
import android.content.ComponentName
import android.os.Looper
import android.view.View
import com.valdenor.bugslife3d.free.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    // Starts the activity and taps the start dialog's button with this text.
    private fun tap(text: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val buttons = ArrayList<View>()
        // findViewsWithText matches contained text case-insensitively, and single() fails the test
        // when the label matches no view or more than one.
        ShadowDialog.getLatestDialog().window!!.decorView.findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT)
        buttons.single().performClick()
        return activity
    }

    @Test
    fun startShowsDialogAndCancelClosesActivity() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertFalse(activity.isFinishing)
        dialog.cancel()
        // Dialog.cancel delivers its cancel and dismiss through messages on the main looper, so
        // the activity finishes only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun settingsButtonOpensSettings() {
        val activity = tap("Settings")
        assertEquals(SettingsActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun continueButtonOpensWallpaperPreview() {
        val activity = tap("Continue")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.action)
        // The preview must target this app's own wallpaper service.
        assertEquals(ComponentName(app, LiveWallpaperService::class.java),
            intent.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun buyButtonOpensFullVersionInPlayStore() {
        tap("Buy full version")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.android.vending", intent.`package`)
        assertEquals(app.getString(R.string.app_play_full_store_link), intent.dataString)
    }

    @Test
    fun moreAppsButtonOpensDeveloperPageInPlayStore() {
        tap("More apps")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.android.vending", intent.`package`)
        assertEquals("https://play.google.com/store/apps/dev?id=1234567890123456789", intent.dataString)
    }

    @Test
    fun storeFallsBackToBrowserThenToToast() {
        val link = app.getString(R.string.app_play_full_store_link)
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // the first tap finds neither store app nor browser and must end in the toast naming the
        // link.
        shadowOf(app).checkActivities(true)
        tap("Buy full version")
        assertEquals(app.getString(R.string.web_browser_not_available, link), ShadowToast.getTextOfLatestToast())

        // The browser resolves only a plain view of this link, so the second tap is expected to
        // start that intent with no package set.
        addBrowser(link)
        tap("Buy full version")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(null, intent.`package`)
        assertEquals(link, intent.dataString)
    }
}
