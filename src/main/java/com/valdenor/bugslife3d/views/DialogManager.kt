/*
 * Keeps at most one dialog on screen for the given context and records which kind it is. Each
 * public show method first cancels any dialog it holds, then builds a new one with the matching
 * create method and passes it to showDialog, which stores the dialog and its DialogId before
 * showing it. The what's-new dialog depends on a boolean in the default shared preferences:
 * showWhatsNewIfNeeded reads it, and the checkbox inside the dialog writes it back. The what's-new
 * layout shows either a plain okay button or a store button, chosen by
 * LicenseChecker.lastResponseCode.
 */
package com.valdenor.bugslife3d.views

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.valdenor.bugslife3d.free.R
import com.valdenor.bugslife3d.license.LicenseChecker

class DialogManager(private val context: Context) {
    /**
     * The kind of dialog last passed to showDialog. dismissDialog leaves it unchanged, so it still
     * names that kind after the dialog is gone.
     */
    private var currentDialogId = DialogId.NONE
    private var dialog: Dialog? = null
    /**
     * Shows the what's-new dialog when the preference is true or not yet saved (default true), and
     * the recorded kind is neither the invalid-license nor the what's-new dialog. Because
     * currentDialogId survives dismissal, once either of those has been shown, later calls do
     * nothing until another show method records a different kind.
     */
    fun showWhatsNewIfNeeded(listener: View.OnClickListener?) {
        val showWhatsNew = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(WHATS_NEW_PREF_KEY, true)

        // No dialog if piracy is detected
        val noDialogsShown = ((currentDialogId != DialogId.INVALID_LICENSE_DIALOG_ID)
                && (currentDialogId != DialogId.WHATS_NEW_DIALOG_ID))
        if (showWhatsNew && noDialogsShown) {
            showWhatsNewDialog(listener)
        }
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener on the dialog also runs. Clearing
     * the reference makes repeated calls harmless.
     */
    fun dismissDialog() {
        if (null != dialog) {
            dialog!!.cancel()
        }
        dialog = null
    }

    protected fun createAboutDialog(): Dialog {
        val inflater = LayoutInflater.from(context)
        val textEntryView = inflater.inflate(R.layout.about, null)
        val version = textEntryView.findViewById<View>(R.id.tv_version) as TextView
        version.setText("1.2.0")
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.about)
        builder.setCancelable(true)
        builder.setView(textEntryView)
        builder.setNeutralButton(R.string.okay, DismissClickListener)
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(true)
        return dlg
    }

    /**
     * Both listeners go onto views inside the inflated layout, so the builder adds no buttons.
     * Back or a tap outside still closes the dialog.
     */
    protected fun createInvalidLicenseDialog(
        googlePlayListener: View.OnClickListener?,
        contactListener: View.OnClickListener?
    ): Dialog {
        val inflater = LayoutInflater.from(context)
        val textEntryView = inflater.inflate(R.layout.invalid_license_dialog, null)
        val googlePlayButton = textEntryView.findViewById<View>(R.id.google_play_button_layout)
        val btnContact = textEntryView.findViewById<View>(R.id.btn_contact) as Button
        googlePlayButton.setOnClickListener(googlePlayListener)
        btnContact.setOnClickListener(contactListener)
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(true)
        builder.setTitle(R.string.app_name)
        builder.setView(textEntryView)
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(true)
        return dlg
    }

    /**
     * Not cancelable and has no buttons, so it stays until dismissDialog is called or another show
     * method replaces it.
     */
    protected fun createLoadingDialog(): Dialog {
        val inflater = LayoutInflater.from(context)
        val textEntryView = inflater.inflate(R.layout.loading_dialog, null)
        val builder = AlertDialog.Builder(context)
        builder.setCancelable(false)
        builder.setView(textEntryView)
        return builder.create()
    }

    protected fun createWhatsNewDialog(listener: View.OnClickListener?): Dialog {
        val inflater = LayoutInflater.from(context)
        val textEntryView = inflater.inflate(R.layout.whats_new_dialog, null)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val showWhatsNew = sharedPreferences.getBoolean(WHATS_NEW_PREF_KEY, true)
        val cb = textEntryView.findViewById<View>(R.id.whatsNewCheckedTextView1) as CheckedTextView
        val gpOkayLayout = textEntryView.findViewById<View>(R.id.google_play_button_root_layout)
        val googlePlayButton = textEntryView.findViewById<View>(R.id.google_play_button_layout)
        val tvTitle = textEntryView.findViewById<View>(R.id.textTitle) as TextView
        val okayButton = textEntryView.findViewById<View>(R.id.okayButton) as Button
        // Licensed: plain okay button; otherwise offer the full version
        if (LicenseChecker.lastResponseCode == 256) {
            // The okay button and the store layout are shown as exclusive alternatives, and only a
            // response code of exactly 256 takes this branch.
            okayButton.visibility = View.VISIBLE
            gpOkayLayout.visibility = View.GONE
            tvTitle.setText(R.string.app_name)
        } else {
            okayButton.visibility = View.GONE
            gpOkayLayout.visibility = View.VISIBLE
            tvTitle.setText(R.string.get_full_version_now)
        }
        // The okay button goes through dismissDialog, so the held reference is cleared as well.
        okayButton.setOnClickListener(View.OnClickListener { dismissDialog() })
        googlePlayButton.setOnClickListener(listener)
        // The checkbox starts from the stored value, which is true when nothing has been saved
        // yet.
        cb.isChecked = showWhatsNew
        cb.setOnClickListener(ToggleClickListener(cb, sharedPreferences))
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.whats_new)
        builder.setCancelable(true)
        builder.setView(textEntryView)
        val dlg = builder.create()
        dlg.setCanceledOnTouchOutside(true)
        return dlg
    }

    fun showAboutDialog() {
        dismissDialog()
        showDialog(createAboutDialog(), DialogId.ABOUT_DIALOG_ID)
    }

    protected fun showDialog(d: Dialog, id: DialogId) {
        dialog = d
        currentDialogId = id
        if (null != dialog) {
            dialog!!.show()
        }
    }

    fun showInvalidLicenseDialog(googlePlayListener: View.OnClickListener?, contactListener: View.OnClickListener?) {
        dismissDialog()
        showDialog(createInvalidLicenseDialog(googlePlayListener, contactListener), DialogId.INVALID_LICENSE_DIALOG_ID)
    }

    fun showLoadingDialog() {
        dismissDialog()
        showDialog(createLoadingDialog(), DialogId.LOADING_DIALOG_ID)
    }

    fun showWhatsNewDialog(listener: View.OnClickListener?) {
        dismissDialog()
        showDialog(createWhatsNewDialog(listener), DialogId.WHATS_NEW_DIALOG_ID)
    }

    object DismissClickListener : DialogInterface.OnClickListener {
        public override fun onClick(dlg: DialogInterface, id: Int) {
            dlg.dismiss()
        }
    }

    enum class DialogId {
        NONE, WHATS_NEW_DIALOG_ID, LOADING_DIALOG_ID, ABOUT_DIALOG_ID, INVALID_LICENSE_DIALOG_ID
    }

    /**
     * Toggles the checked state first and then saves the new state, so unchecking stores false and
     * stops showWhatsNewIfNeeded from opening the dialog again. commit writes synchronously on the
     * calling thread.
     */
    private class ToggleClickListener(private val checkedTextView: CheckedTextView, private val preferences: SharedPreferences) : View.OnClickListener {
        override fun onClick(v: View?) {
            checkedTextView.toggle()
            val editor = preferences.edit()
            editor.putBoolean(WHATS_NEW_PREF_KEY, checkedTextView.isChecked)
            editor.commit()
        }
    }

    companion object {
        /**
         * The same key is used by showWhatsNewIfNeeded, by the checkbox's initial state and by
         * ToggleClickListener.
         */
        val WHATS_NEW_PREF_KEY = "check_whats_new_pref_key"
    }
}
