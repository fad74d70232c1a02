/*
 * Shows an IconListPreference as a single-choice list with no OK button. newInstance puts the
 * preference key in the arguments and also sets the preference on the fragment directly.
 * onPrepareDialogBuilder copies and checks the entries and entryValues, then installs
 * EntryAdapter, whose rows show a title, a radio button, an optional icon and an optional summary.
 * Tapping a row closes the dialog and passes that row's value to setSelectedValue, so
 * onDialogClosed has nothing left to do.
 */
package com.valdenor.lib.iconlistpreference

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListAdapter
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import com.valdenor.lib.iconlistpreference.utils.DrawableResolver

class IconListPreferenceDialogFragment : PreferenceDialogFragmentCompat() {
    protected var entries: Array<CharSequence?>? = null
        private set
    protected var entryValues: Array<CharSequence?>? = null
        private set
    protected lateinit var iconListPreference: IconListPreference
    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        entries = iconListPreference.entries
        entryValues = iconListPreference.entryValues
        val entryAvailable = entries != null && entryValues != null
        // Lengths must match because each row reads entryValues at the same position as entries.
        if (!entryAvailable || entries!!.size != entryValues!!.size) throw IllegalStateException("ListPreference requires an entries array and an entryValues array which are both the same length")
        val adapter: ListAdapter = EntryAdapter(context!!)
        // No click listener is given to the builder; every row sets its own in getView.
        builder.setAdapter(adapter, null)
        // A null label removes the positive button, so tapping a row is the only way to choose a
        // value.
        builder.setPositiveButton(null, null)
    }

    /**
     * The value is already handled by the row click, so closing the dialog by any means changes
     * nothing here.
     */
    override fun onDialogClosed(positiveResult: Boolean) {
    }

    private inner class EntryAdapter(context: Context) : BaseAdapter() {
        override fun getCount(): Int {
            return if (entries != null) entries!!.size else 0
        }

        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Inflates a new row on each call and attaches the click handler; RowHolder fills in the
         * row's views as it is constructed.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val context = this@IconListPreferenceDialogFragment.context!!
            val inflater = LayoutInflater.from(context)
            val row = inflater.inflate(R.layout.image_list_preference_row, parent, false)
            val rowData: RowHolder = RowHolder(row, position)
            row.tag = rowData
            row.isClickable = true
            row.setBackgroundResource(DrawableResolver.resolve(this@IconListPreferenceDialogFragment.context!!, R.attr.selectableItemBackground))
            // The dialog is dismissed before the value is applied. If the change listener rejects
            // the value, the old choice stays and the dialog is still closed.
            row.setOnClickListener { v ->
                v.requestFocus()
                val dialog = this@IconListPreferenceDialogFragment.getDialog()
                dialog!!.dismiss()
                val value = entryValues?.get(position).toString()
                iconListPreference.setSelectedValue(value)
            }
            return row
        }

        /**
         * All binding happens in the constructor; the holder is kept as the row's tag.
         */
        inner class RowHolder(row: View, position: Int) {
            private val titleTextView: TextView
            private val radioButton: RadioButton
            private val iconImageView: ImageView
            private val summaryTextView: TextView

            /**
             * Example: with entryValues a, b, c and a stored value of b, selectedIndex is 1, so
             * only row 1 is checked. A stored value outside the list checks no row.
             */
            init {
                titleTextView = row.findViewById<View>(R.id.image_list_view_row_title_text_view) as TextView
                radioButton = row.findViewById<View>(R.id.image_list_view_row_radio_button) as RadioButton
                iconImageView = row.findViewById<View>(R.id.image_list_view_row_image_view) as ImageView
                summaryTextView = row.findViewById<View>(R.id.image_list_view_row_summary_text_view) as TextView
                val title: CharSequence = if (entries != null) entries!![position] ?: "" else ""
                titleTextView.text = title

                // Fill position
                radioButton.id = position

                // Disable RadioButton clicking event
                radioButton.isClickable = false

                // Check deeply if the row is current selected preference
                radioButton.isChecked = iconListPreference.selectedIndex == position

                // Not visible by default. Make visible if icons exist.
                iconImageView.visibility = View.GONE
                summaryTextView.visibility = View.GONE

                // Set icons if preference prepare icon resource.
                if (iconListPreference.entryIcons != null) {
                    // entryIcons is read by row position, so the icon array must be at least as
                    // long as entries.
                    iconImageView.setImageResource(iconListPreference.entryIcons!![position])
                    iconImageView.visibility = View.VISIBLE
                }
                // A non-null drawable at this position replaces any icon set from entryIcons; a
                // null drawable leaves the icon as it was.
                if (iconListPreference.entryDrawables != null) {
                    val image = iconListPreference.entryDrawables!![position]
                    if (image != null) {
                        iconImageView.setImageDrawable(image)
                        iconImageView.visibility = View.VISIBLE
                    }
                }

                // Set summaries.
                if (iconListPreference.entrySummaries != null) {
                    val summary = iconListPreference.entrySummaries!![position]
                    // A null summary keeps the summary view hidden for that row.
                    if (summary != null) {
                        summaryTextView.text = summary
                        summaryTextView.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    companion object {
        /**
         * PreferenceDialogFragmentCompat finds its preference through the key argument. The direct
         * assignment fills the lateinit field that this class reads, and it must be set before
         * onPrepareDialogBuilder runs.
         */
        fun newInstance(preference: IconListPreference): IconListPreferenceDialogFragment {
            val fragment = IconListPreferenceDialogFragment()
            val bundle = Bundle(1)
            bundle.putString("key", preference.key)
            fragment.arguments = bundle
            fragment.iconListPreference = preference
            return fragment
        }
    }
}
