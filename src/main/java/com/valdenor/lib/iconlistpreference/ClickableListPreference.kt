/*
 * A tap reaches the base onClick, which opens the list, only while clickEnabled holds; clearing it
 * makes taps do nothing.
 */
package com.valdenor.lib.iconlistpreference

import android.content.Context
import android.util.AttributeSet
import androidx.preference.ListPreference

// A list preference whose list opens only while click is enabled.
class ClickableListPreference(context: Context, attrs: AttributeSet?) : ListPreference(context, attrs) {
    /**
     * True at construction, so taps work until setClickEnabled(false).
     */
    private var clickEnabled = true

    fun isClickEnabled(): Boolean {
        return clickEnabled
    }

    fun setClickEnabled(enabled: Boolean) {
        clickEnabled = enabled
    }

    override fun onClick() {
        if (clickEnabled) {
            super.onClick()
        }
    }
}
