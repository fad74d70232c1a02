/*
 * Checks the wallpaper service's side effects: creating it stores "0" as bug and leaf type, its
 * manifest entry sends the wallpaper picker to SettingsActivity, and its life messages reach the
 * crash log with a time stamp.
 */
package com.valdenor.bugslife3d

import android.app.WallpaperInfo
import android.content.Intent
import android.content.pm.PackageManager
import android.service.wallpaper.WallpaperService
import androidx.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LiveWallpaperServiceTest {
    @Test
    fun createWritesPreferenceDefaults() {
        Robolectric.buildService(LiveWallpaperService::class.java).create()
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        assertEquals("0", prefs.getString("bug_type", null))
        assertEquals("0", prefs.getString("leaf_type", null))

        // single() fails unless exactly one service answers the wallpaper interface; GET_META_DATA
        // is needed because WallpaperInfo reads the wallpaper XML named in that meta-data.
        val picked = RuntimeEnvironment.getApplication().packageManager
            .queryIntentServices(Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA).single()
        assertEquals(SettingsActivity::class.java.name, WallpaperInfo(RuntimeEnvironment.getApplication(), picked).settingsActivity)
    }

    @Test
    fun statusReachesCrashLogWithTimeStamp() {
        Robolectric.buildService(LiveWallpaperService::class.java).create().destroy()
        val lines = ShadowLog.getLogsForTag("FirebaseCrashlytics").map { it.msg }
        // The shown FirebaseCrashlytics.log writes to the Android log under its own tag; the
        // pattern wants date, time to the millisecond, then "destroyed", and the whole list is the
        // failure message.
        assertTrue(lines.toString(), lines.any { it.matches(Regex("""\d{4}-\d\d-\d\d \d\d:\d\d:\d\d\.\d{3} destroyed""")) })
    }
}
