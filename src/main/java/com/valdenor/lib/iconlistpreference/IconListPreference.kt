/*
 * A list preference that can also carry an icon resource, a summary and a drawable for each entry.
 * The styled attributes entryIcons and entrySummaries are read once in the constructor and loaded
 * by position into arrays that line up with the entries. entryDrawables is assigned from outside.
 * A choice is stored through setSelectedValue, which lets the change listener reject it first.
 */
package com.valdenor.lib.iconlistpreference

import android.content.Context
import android.content.SharedPreferences
import android.graphics.drawable.Drawable
import android.preference.PreferenceManager
import android.util.AttributeSet
import androidx.preference.ListPreference
import com.valdenor.lib.iconlistpreference.utils.AttributeResolver

open class IconListPreference : ListPreference {
    var entryIcons: IntArray? = null
        private set
    var entrySummaries: Array<CharSequence?>? = null
        private set
    var entryDrawables: Array<Drawable?>? = null
    private var sharedPreferences: SharedPreferences? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(
        context, attrs,
        AttributeResolver.resolve(
            context!!,
            androidx.preference.R.attr.dialogPreferenceStyle,
            android.R.attr.dialogPreferenceStyle)
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : this(context, attrs, defStyle, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, resId: Int) : super(context, attrs, defStyle, resId) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPreferences?.edit()
        val a = context!!
            .obtainStyledAttributes(attrs, R.styleable.IconPreference, defStyle, 0)
        // -1 marks an absent attribute, so nothing is loaded and the array stays null.
        val iconResId = a.getResourceId(R.styleable.IconPreference_entryIcons, -1)
        if (iconResId != -1) {
            loadEntryIcons(iconResId)
        }
        val summariesResId = a.getResourceId(R.styleable.IconPreference_entrySummaries, -1)
        if (summariesResId != -1) {
            loadEntrySummaries(summariesResId)
        }
        a.recycle()
    }

    /**
     * findIndexOfValue returns -1 when the value is null or not among entryValues, so in that case
     * no row matches.
     */
    val selectedIndex: Int
        get() = findIndexOfValue(value)

    fun loadEntryIcons(iconResId: Int) {
        val typedArray = context.resources.obtainTypedArray(iconResId)
        val icons = IntArray(typedArray.length())
        for (i in icons.indices) {
            // Each item becomes its resource id, or -1 where the item is not a resource reference.
            // Position i matches entry i.
            icons[i] = typedArray.getResourceId(i, -1)
        }
        entryIcons = icons
        typedArray.recycle()
    }

    fun loadEntrySummaries(summariesResId: Int) {
        val typedArray = context.resources.obtainTypedArray(summariesResId)
        val summaries = ArrayList<CharSequence?>()
        for (i in 0 until typedArray.length()) {
            // Null items are kept so that the summaries stay aligned with the entries by position.
            val summary = typedArray.getString(i)
            summaries.add(summary)
        }
        entrySummaries = summaries.toTypedArray()
        typedArray.recycle()
    }

    /**
     * The value is stored only when callChangeListener returns true, that is, when there is no
     * change listener or the listener accepts the value.
     */
    fun setSelectedValue(value: String) {
        if (callChangeListener(value)) setValue(value)
    }
}
