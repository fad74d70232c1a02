/*
 * Builds the wallpaper's settings screen from an XML preference resource and locks or unlocks the
 * bug and leaf type choices according to license results delivered through callbacks.
 * onCreatePreferences inflates the screen and fills the background colour list. onActivityCreated
 * then creates the license, link and dialog helpers and wires the click handlers. After that it
 * either starts a license check or, in the free version, offers the what's-new dialog. While the
 * fragment is resumed, a shared-preference listener reloads the background options when the leaf
 * type changes, and it forwards each changed key to the Unity wallpaper events proxy.
 */
package com.valdenor.bugslife3d.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import com.valdenor.bugslife3d.free.R
import com.valdenor.bugslife3d.license.BackgroundColorProvider
import com.valdenor.bugslife3d.license.LicenseChecker
import com.valdenor.bugslife3d.license.SocialLinks
import com.valdenor.bugslife3d.util.AppInfo
import com.valdenor.bugslife3d.util.Logger
import com.valdenor.bugslife3d.views.DialogManager
import com.valdenor.lib.iconlistpreference.ClickableListPreference
import com.valdenor.lib.iconlistpreference.IconListPreference
import com.valdenor.lib.iconlistpreference.IconListPreferenceDialogFragment
import com.lostpolygon.unity.livewallpaper.LiveWallpaperUnityFacade

/**
 * Receives license results through onAllow, onError and onDisallow, which all come back after
 * checkLicense has shown a loading dialog.
 */
class SettingsFragment : PreferenceFragmentCompat(),
        LicenseChecker.LicenseCallback {

    /**
     * Assigned in onActivityCreated; checkLicense, initPreferences and the license callbacks read
     * them, so they must run after that point.
     */
    private lateinit var mLicense: LicenseChecker
    private lateinit var mSocial: SocialLinks
    private lateinit var mDialogUI: DialogManager
    /**
     * Holds at most one open icon list dialog: a new one dismisses the previous one, and onPause
     * dismisses it too.
     */
    private var iconDialog: IconListPreferenceDialogFragment? = null
    /**
     * Set in onResume and used with !! in onPause, which relies on onResume having run first.
     */
    private var sharedPrefs: SharedPreferences? = null
    private var viewCache: HashMap<Any, Any>? = null

    private val prefChangeListener = object: SharedPreferences.OnSharedPreferenceChangeListener {
        // The key may be null; a null key never matches the leaf type key, but it is still passed
        // on to the events proxy.
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            if (key.equals(getString(R.string.leaf_type_key), true)) {
                // Passing true moves the selection to the first entry of the newly loaded colour
                // list instead of keeping the previous value.
                updateBackgroundOptions(true)
            }
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key)
        }
    }

    private val fullVersionClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            mSocial.openFullVersionStore()
        }
    }

    private val contactClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            mSocial.sendContactEmail()
        }
    }

    /**
     * Forced checks come from the refresh preference, and unforced ones come from startup. The
     * loading dialog stays up until a callback calls dismissDialog.
     */
    private fun checkLicense(forceCheck: Boolean) {
        mDialogUI.showLoadingDialog()
        mLicense.checkLicense(this, forceCheck)
    }

    /**
     * When unlicensed, a leaf type other than "0" is reset to "0" and the background list is
     * reloaded with its first colour selected. For example, a stored leaf type of "2" becomes "0",
     * and the background takes the first hex of the "0" list.
     */
    private fun applyLicenseState(isLicensed: Boolean) {
        setTypePrefsEnabled(isLicensed)
        val leafPref = findPreference<Preference>(getString(R.string.leaf_type_key)) as ClickableListPreference

        if (!isLicensed) {
            if (leafPref.value != "0") {
                val editor = sharedPrefs?.edit()
                leafPref.value = "0"
                editor?.commit()
                updateBackgroundOptions(true)
            }
        }
    }

    /**
     * Does not disable the preferences. It only flips the flag that the click listeners in
     * initPreferences read through isClickEnabled.
     */
    private fun setTypePrefsEnabled(enabled: Boolean) {
        val bugPref = findPreference<Preference>(getString(R.string.bug_type_key)) as ClickableListPreference
        val leafPref = findPreference<Preference>(getString(R.string.leaf_type_key)) as ClickableListPreference
        bugPref.setClickEnabled(enabled)
        leafPref.setClickEnabled(enabled)
    }

    private fun initPreferences() {
        Logger.setEnabled(true)

        // Keep the type preferences locked until the license check answers
        setTypePrefsEnabled(false)

        val refreshLicensePref = findPreference<Preference>(getString(R.string.refresh_license_key))!!
        refreshLicensePref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                checkLicense(true)
                return true
            }
        })

        // The free version drops the whole advanced category from the screen instead of hiding
        // single entries.
        val advancedPrefs = findPreference<Preference>(getString(R.string.advanced_key)) as PreferenceCategory
        if (AppInfo.companion.isFreeVersion()) {
            preferenceScreen.removePreference(advancedPrefs)
        }

        val bugPref = findPreference<Preference>(getString(R.string.bug_type_key)) as ClickableListPreference
        bugPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                // The return value reports whether the click was consumed. It is true only when
                // the preference is locked, in which case the what's-new dialog with the
                // full-version store link is shown.
                val disabled = !bugPref.isClickEnabled()
                if (disabled) {
                    mDialogUI.showWhatsNewDialog(fullVersionClickListener)
                }
                return disabled
            }
        })
        val leafPref = findPreference<Preference>(getString(R.string.leaf_type_key)) as ClickableListPreference
        // Uses the same locking rule as the bug type preference.
        leafPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                val disabled = !leafPref.isClickEnabled()
                if (disabled) {
                    mDialogUI.showWhatsNewDialog(fullVersionClickListener)
                }
                return disabled
            }
        })

        // These entries each pass one action to DialogManager or SocialLinks and always report the
        // click as handled.
        val whatsNewPref = findPreference<Preference>(getString(R.string.whats_new_key))!!
        whatsNewPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mDialogUI.showWhatsNewDialog(fullVersionClickListener)
                return true
            }
        })

        val ratePref = findPreference<Preference>(getString(R.string.rate_us_key))!!
        ratePref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mSocial.openPlayStore()
                return true
            }
        })

        val sharePref = findPreference<Preference>(getString(R.string.share_key))!!
        sharePref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mSocial.shareApp()
                return true
            }
        })

        val facebookPref = findPreference<Preference>(getString(R.string.facebook_key))!!
        facebookPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mSocial.openFacebookPage()
                return true
            }
        })

        val twitterPref = findPreference<Preference>(getString(R.string.twitter_key))!!
        twitterPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mSocial.openTwitterPage()
                return true
            }
        })

        val privacyPref = findPreference<Preference>(getString(R.string.privacy_policy_key))!!
        privacyPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mSocial.openPrivacyPolicy()
                return true
            }
        })

        val aboutPref = findPreference<Preference>(getString(R.string.about_key))!!
        aboutPref.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference): Boolean {
                mDialogUI.showAboutDialog()
                return true
            }
        })
    }

    /**
     * The colour names, hex values and drawables all come from the current leaf type id, so the
     * three arrays stay in the same order. Selecting the first entry requires the provider to
     * return at least one colour for that leaf type.
     */
    private fun updateBackgroundOptions(shouldSelectFirst: Boolean) {
        val colorProvider = BackgroundColorProvider(context!!)
        val leafPref = findPreference<Preference>(getString(R.string.leaf_type_key)) as ListPreference
        val leafTypeId = leafPref.value
        val backgroundPref = findPreference<Preference>(getString(R.string.background_color_type_key)) as IconListPreference

        backgroundPref.setEntries(colorProvider.getColorNames(leafTypeId))
        backgroundPref.setEntryValues(colorProvider.getColorHexes(leafTypeId))
        // The spread operator copies the provider's drawables into a new array.
        backgroundPref.entryDrawables = arrayOf(*colorProvider.getColorDrawables(leafTypeId))

        if (shouldSelectFirst) {
            // With false, as in onCreatePreferences, the saved background value is left as it is.
            backgroundPref.setValue(backgroundPref.entryValues[0].toString())
        }
    }

    /**
     * Registration here pairs with unregistration in onPause, so changes made while the fragment
     * is paused reach neither the background list nor the events proxy.
     */
    override fun onResume() {
        super.onResume()
        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered()
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context)
        sharedPrefs!!.registerOnSharedPreferenceChangeListener(prefChangeListener)
    }

    /**
     * Runs before onActivityCreated, so the colour list is filled before the helpers exist.
     * Passing false keeps the user's saved colour.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)
        updateBackgroundOptions(false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The helpers must exist before initPreferences and checkLicense, which both use them.
        mLicense = LicenseChecker(context!!)
        mSocial = SocialLinks(context!!)
        mDialogUI = DialogManager(context!!)

        initPreferences()
        // The free version never checks the license, so the type preferences stay locked from
        // initPreferences onward.
        if (!AppInfo.companion.isFreeVersion()) {
            checkLicense(false)
        } else {
            mDialogUI.showWhatsNewIfNeeded(fullVersionClickListener)
        }
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // Only icon lists get the custom dialog. Any earlier one is dismissed so that two never
        // stack, and the target fragment links the dialog back to this fragment.
        if (preference is IconListPreference) {
            iconDialog?.dismiss()
            iconDialog = IconListPreferenceDialogFragment.newInstance(preference)
            iconDialog?.setTargetFragment(this, 0)
            iconDialog?.show(parentFragmentManager,
                    "android.support.v7.preference.PreferenceFragment.DIALOG")
        } else {
            super.onDisplayPreferenceDialog(preference)
        }
    }

    override fun onAllow(reason: Int, data: Any?) {
        Logger.companion.log("License allowed: " + reason)
        // A result can arrive after the fragment has lost its context. Returning early avoids
        // getString and findPreference on a detached fragment.
        if (context == null) return
        applyLicenseState(true)
        mDialogUI.dismissDialog()

        // A true flag in data suppresses the dialog
        val after = data as? Boolean ?: false
        if (!after) {
            mDialogUI.showWhatsNewIfNeeded(fullVersionClickListener)
        }
    }

    override fun onError(errorCode: Int, data: Any?) {
        Logger.companion.log("License error: " + errorCode)
        if (context == null) return
        // An error locks the type choices just like a denial does, but it shows no invalid-license
        // dialog.
        applyLicenseState(false)
        mDialogUI.dismissDialog()

        val after = data as? Boolean ?: false
        if (!after) {
            mDialogUI.showWhatsNewIfNeeded(fullVersionClickListener)
        }
    }

    override fun onDisallow(reason: Int, data: Any?) {
        Logger.companion.log("License disallowed: " + reason)
        if (context == null) return
        // Reason 291 only closes the loading dialog and leaves the lock state unchanged. Any other
        // reason shows the invalid-license dialog, with store and contact actions, and locks the
        // type choices.
        when (reason) {
            291 -> {
                mDialogUI.dismissDialog()

                val after = data as? Boolean ?: false
                if (!after) {
                    mDialogUI.showWhatsNewIfNeeded(fullVersionClickListener)
                }
            }
            else -> {
                mDialogUI.showInvalidLicenseDialog(fullVersionClickListener, contactClickListener)
                applyLicenseState(false)
            }
        }
    }

    override fun onDestroy() {
        // Closes any dialog that is still showing and releases the license checker with the
        // fragment.
        super.onDestroy()
        mDialogUI.dismissDialog()
        mLicense.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Dismissing here keeps an icon dialog from outliving the visible screen.
        iconDialog?.dismiss()
        sharedPrefs!!.unregisterOnSharedPreferenceChangeListener(prefChangeListener)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * The cache is null-checked, so clearing it does nothing until something has filled it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
