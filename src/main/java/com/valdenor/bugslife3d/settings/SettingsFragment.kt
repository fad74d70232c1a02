package com.valdenor.bugslife3d.settings

import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.g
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

class SettingsFragment : g(),
        LicenseChecker.LicenseCallback {

    private lateinit var mLicense: LicenseChecker
    private lateinit var mSocial: SocialLinks
    private lateinit var mDialogUI: DialogManager
    private var iconDialog: IconListPreferenceDialogFragment? = null
    private var sharedPrefs: SharedPreferences? = null
    private var viewCache: HashMap<Any, Any>? = null

    private val prefChangeListener = object: SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
            if (key.equals(P(R.string.leaf_type_key), true)) {
                updateBackgroundOptions(true)
            }
            LiveWallpaperUnityFacade.getEventsProxy().preferenceChanged(key)
        }
    }

    private val retryClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            mSocial.openFullVersionStore()
        }
    }

    private val dismissClickListener = object: View.OnClickListener {
        override fun onClick(v: View?) {
            mSocial.sendContactEmail()
        }
    }

    private fun checkLicense(forceCheck: Boolean) {
        mDialogUI.showLoadingDialog()
        mLicense.checkLicense(this, forceCheck)
    }

    private fun applyLicenseState(isLicensed: Boolean) {
        setTypePrefsEnabled(isLicensed)
        val leafPref = j(P(R.string.leaf_type_key)) as ClickableListPreference

        if (!isLicensed) {
            if (leafPref.T0() != "0") {
                val editor = sharedPrefs?.edit()
                editor?.putString(P(R.string.leaf_type_key), "0")
                editor?.commit()
                updateBackgroundOptions(true)
            }
        }
    }

    private fun setTypePrefsEnabled(enabled: Boolean) {
        val bugPref = j(P(R.string.bug_type_key)) as ClickableListPreference
        val leafPref = j(P(R.string.leaf_type_key)) as ClickableListPreference
        bugPref.setClickEnabled(enabled)
        leafPref.setClickEnabled(enabled)
    }

    private fun initPreferences() {
        Logger.setEnabled(true)

        // Keep the type preferences locked until the license check answers
        setTypePrefsEnabled(false)

        val refreshLicensePref = j(P(R.string.refresh_license_key))
        refreshLicensePref.y0(object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                checkLicense(true)
                return true
            }
        })

        val advancedPrefs = j(P(R.string.advanced_key)) as PreferenceCategory
        if (!AppInfo.isFullVersion()) {
            x1().S0(advancedPrefs)
        }

        val bugPref = j(P(R.string.bug_type_key)) as ClickableListPreference
        bugPref.y0(object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                val disabled = !bugPref.isClickEnabled()
                if (disabled) {
                    mDialogUI.showWhatsNewDialog(retryClickListener)
                }
                return disabled
            }
        })
        val leafPref = j(P(R.string.leaf_type_key)) as ClickableListPreference
        leafPref.y0(object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                val disabled = !leafPref.isClickEnabled()
                if (disabled) {
                    mDialogUI.showWhatsNewDialog(retryClickListener)
                }
                return disabled
            }
        })

        val whatsNewPref = j(P(R.string.whats_new_key))
        whatsNewPref.y0(object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mDialogUI.showWhatsNewDialog(retryClickListener)
                return true
            }
        })

        val ratePref = j(P(R.string.rate_us_key))
        ratePref.y0(object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mSocial.openPlayStore()
                return true
            }
        })

        val sharePref = j(P(R.string.share_key))
        sharePref.y0 (object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mSocial.shareApp()
                return true
            }
        })

        val facebookPref = j(P(R.string.facebook_key))
        facebookPref.y0 (object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mSocial.openFacebookPage()
                return true
            }
        })

        val twitterPref = j(P(R.string.twitter_key))
        twitterPref.y0 (object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mSocial.openTwitterPage()
                return true
            }
        })

        val privacyPref = j(P(R.string.privacy_policy_key))
        privacyPref.y0 (object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mSocial.openPrivacyPolicy()
                return true
            }
        })

        val aboutPref = j(P(R.string.about_key))
        aboutPref.y0 (object : Preference.e_2 {
            override fun a(preference: Preference): Boolean {
                mDialogUI.showAboutDialog()
                return true
            }
        })
    }

    private fun updateBackgroundOptions(shouldSelectFirst: Boolean) {
        val colorProvider = BackgroundColorProvider(w()!!)
        val leafPref = j(P(R.string.leaf_type_key)) as ListPreference
        val leafTypeId = leafPref.T0()
        val backgroundPref = j(P(R.string.background_color_type_key)) as IconListPreference

        backgroundPref.V0(colorProvider.getColorNames(leafTypeId))
        backgroundPref.W0(colorProvider.getColorHexes(leafTypeId))
        backgroundPref.setEntryIcons(colorProvider.getColorDrawables(leafTypeId))

        if (shouldSelectFirst) {
            backgroundPref.X0(backgroundPref.S0()[0].toString())
        }
    }

    override fun B0() {
        super.B0()
        LiveWallpaperUnityFacade.getEventsProxy().preferencesActivityTriggered()
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(w())
        sharedPrefs!!.registerOnSharedPreferenceChangeListener(prefChangeListener)
    }

    override fun B1(savedInstanceState: Bundle?, rootKey: String?) {
        J1(R.xml.preferences, rootKey)
        updateBackgroundOptions(false)
    }

    override fun a0(savedInstanceState: Bundle?) {
        super.a0(savedInstanceState)

        mLicense = LicenseChecker(w()!!)
        mSocial = SocialLinks(w()!!)
        mDialogUI = DialogManager(w()!!)

        initPreferences()
        if (AppInfo.isFullVersion()) {
            checkLicense(false)
        } else {
            mDialogUI.showWhatsNewIfNeeded(retryClickListener)
        }
    }

    override fun d(preference: Preference) {
        if (preference is IconListPreference) {
            iconDialog?.u1()
            iconDialog = IconListPreferenceDialogFragment.newInstance(preference)
            iconDialog?.s1(this, 0)
            iconDialog?.z1(B()!!,
                    "android.support.v7.preference.PreferenceFragment.DIALOG")
        } else {
            super.d(preference)
        }
    }

    override fun onAllow(reason: Int, data: Any?) {
        Logger.log("License allowed: " + reason)
        if (w() == null) return
        applyLicenseState(true)
        mDialogUI.dismissDialog()

        // A true flag in data suppresses the dialog
        val after = data as? Boolean ?: false
        if (!after) {
            mDialogUI.showWhatsNewIfNeeded(retryClickListener)
        }
    }

    override fun onError(errorCode: Int, data: Any?) {
        Logger.log("License error: " + errorCode)
        if (w() == null) return
        applyLicenseState(false)
        mDialogUI.dismissDialog()

        val after = data as? Boolean ?: false
        if (!after) {
            mDialogUI.showWhatsNewIfNeeded(retryClickListener)
        }
    }

    override fun onDisallow(reason: Int, data: Any?) {
        Logger.log("License disallowed: " + reason)
        if (w() == null) return
        when (reason) {
            291 -> {
                mDialogUI.dismissDialog()

                val after = data as? Boolean ?: false
                if (!after) {
                    mDialogUI.showWhatsNewIfNeeded(retryClickListener)
                }
            }
            else -> {
                mDialogUI.showInvalidLicenseDialog(retryClickListener, dismissClickListener)
                applyLicenseState(false)
            }
        }
    }

    override fun l0() {
        super.l0()
        mDialogUI.dismissDialog()
        mLicense.destroy()
    }

    override fun w0() {
        super.w0()
        iconDialog?.u1()
        sharedPrefs!!.unregisterOnSharedPreferenceChangeListener(prefChangeListener)
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun n0() {
        super.n0()
        clearViewCache()
    }
}
