/*
 * Boots the launcher activity named in the manifest, renders its window and the newest dialog into
 * one bitmap and prints the texts it can see. Native graphics mode makes draw paint real pixels.
 */
package com.valdenor.bugslife3d

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

// Starts the app as Android does, with Robolectric as the device (not part of the test run):
//   mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// The screen, dialog included, goes to target/start.png and its visible texts to the console.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Gives the device an ID, as the licence tests do with openSettings("device-1").
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b9c0d1e3a4b6c")
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        val screen = Robolectric.buildActivity(type, launch).setup().get().window.decorView
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView

        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        // Centres the dialog over the screen: a 320 by 480 screen and a 280 by 200 dialog give an
        // offset of 20 by 140.
        canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
        dialog.draw(canvas)
        // Relative to the working directory; PNG is lossless, so quality 100 has no effect.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: target/start.png")
        printTexts(screen)
        printTexts(dialog)
    }

    private fun printTexts(view: View) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole and children print depth first.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotEmpty()) println(view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
