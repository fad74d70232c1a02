/*
 * Robolectric checks of the background colour picker, an IconListPreference, on a freshly opened
 * settings screen. Its colours follow the leaf type. Its dialog is the one
 * IconListPreferenceDialogFragment in the settings fragment's parent manager and shows a row per
 * colour with radio button, title and image. A tapped row saves its value and closes the dialog
 * unless a change listener refuses it. Entry and value arrays of different lengths make the dialog
 * fail. Dialog work is posted, so tests idle the main looper before looking.
 */
package com.valdenor.bugslife3d

import android.os.Looper
import android.widget.ImageView
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import com.valdenor.bugslife3d.free.R
import com.valdenor.lib.iconlistpreference.ClickableListPreference
import com.valdenor.lib.iconlistpreference.IconListPreference
import com.valdenor.lib.iconlistpreference.IconListPreferenceDialogFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackgroundColorTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun PreferenceFragmentCompat.background(): IconListPreference = pref(R.string.background_color_type_key)

    @Test
    fun leafTypeChangeReloadsColoursAndSelectsFirst() {
        val settings = openSettings()
        // Leaf type "1" is expected to swap the three default colours for two, with one drawable
        // each, and to select the first value.
        settings.pref<ClickableListPreference>(R.string.leaf_type_key).value = "1"
        val background = settings.background()
        assertArrayEquals(arrayOf("Amber", "Rust"), background.entries)
        assertArrayEquals(arrayOf("#FFC107", "#B7410E"), background.entryValues)
        assertEquals(2, background.entryDrawables!!.size)
        assertEquals("#FFC107", background.value)
    }

    @Test
    fun dialogRowPicksColour() {
        val settings = openSettings()
        settings.background().value = "#8BC34A"
        settings.background().performClick()
        // The dialog fragment is added by a fragment transaction that runs on the main looper, so
        // the lookup below finds it only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = settings.parentFragmentManager.fragments.filterIsInstance<IconListPreferenceDialogFragment>().single()
        val dialog = fragment.dialog as AlertDialog
        val list: ListView = dialog.listView
        assertEquals(3, list.adapter.count)
        val rows = (0 until 3).map { list.adapter.getView(it, null, list) }
        // Radio buttons carry their row position as id; row 0 is checked because it holds
        // "#8BC34A", the value set above.
        assertTrue(rows[0].findViewById<RadioButton>(0).isChecked)
        assertFalse(rows[1].findViewById<RadioButton>(1).isChecked)
        val row = rows[1]
        assertEquals("Sky blue", row.findViewById<TextView>(R.id.image_list_view_row_title_text_view).text)
        assertNotNull(row.findViewById<ImageView>(R.id.image_list_view_row_image_view).drawable)

        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Read by literal key from the default shared preferences: the tapped Sky blue row must
        // persist "#81D4FA", not just update the preference object.
        assertEquals("#81D4FA", PreferenceManager.getDefaultSharedPreferences(app).getString("background_color_type", null))
    }

    @Test
    fun dialogRowKeepsColourThatListenerRejects() {
        val settings = openSettings()
        settings.background().value = "#8BC34A"
        settings.background().setOnPreferenceChangeListener { _, _ -> false }
        settings.background().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = settings.parentFragmentManager.fragments.filterIsInstance<IconListPreferenceDialogFragment>().single().dialog as AlertDialog
        dialog.listView.adapter.getView(1, null, dialog.listView).performClick()
        // The listener returns false, so the tap on row 1 must leave the earlier value.
        assertEquals("#8BC34A", settings.background().value)
    }

    @Test
    fun dialogRefusesEntriesOfOtherLength() {
        val settings = openSettings()
        settings.background().setEntryValues(arrayOf<CharSequence>("#000000"))
        settings.background().performClick()
        // The length check fires while the posted dialog is built, so the exception comes out of
        // idle, not performClick.
        val error = assertThrows(IllegalStateException::class.java) { shadowOf(Looper.getMainLooper()).idle() }
        assertTrue(error.message!!.contains("same length"))
    }
}
