/*
 * Builds a debug settings screen entirely in code, with every preference stored in the
 * "AppPreferences" shared-preferences file through PreferenceStore. Each switch reads and writes
 * the boolean under its key, and the dropdown writes one of three plan strings. Toggling the
 * creator dev mode switch also forwards the new value to CreatorManager before it is saved.
 */
package io.meltelor.ui.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.DropDownPreference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.fragment.FragmentSwitcher
import io.meltelor.create.CreatorManager

class DebugPreferencesFragment : PreferenceFragmentCompat() {

    companion object : FragmentSwitcher<DebugPreferencesFragment>(::DebugPreferencesFragment)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context

        /**
         * Set before any preference is added, so every preference on this screen reads and writes
         * through PreferenceStore instead of the default shared preferences.
         */
        preferenceManager.preferenceDataStore = PreferenceStore(context)

        val screen = preferenceManager.createPreferenceScreen(context)

        val reelsRequiredSwitch = SwitchPreferenceCompat(context).apply {
            key = "info_banner_reels_required"
            title = "info_banner_reels_required"
        }
        screen.addPreference(reelsRequiredSwitch)

        val reelsShownSwitch = SwitchPreferenceCompat(context).apply {
            key = "info_banner_reels_shown"
            title = "info_banner_reels_shown"
        }
        screen.addPreference(reelsShownSwitch)

        /**
         * Entries are what the user sees and entryValues are what gets stored, matched by index:
         * choosing "basic" stores "new_basic_plan".
         */
        val currentPlanDropdown = DropDownPreference(context).apply {
            key = "7dhs76dg32eo9d7fh6a0s95dd23"
            title = "current_plan"

            entries = arrayOf("free", "basic", "premium")
            entryValues = arrayOf("free_subscription", "new_basic_plan", "new_premium_plan")
        }
        screen.addPreference(currentPlanDropdown)

        val igLoginShownSwitch = SwitchPreferenceCompat(context).apply {
            key = "ig_login_notice_shown"
            title = "ig_login_notice_shown"
        }
        screen.addPreference(igLoginShownSwitch)

        val reelsMusicHelpShownSwitch = SwitchPreferenceCompat(context).apply {
            key = "reels_music_help_shown"
            title = "reels_music_help_shown"
        }
        screen.addPreference(reelsMusicHelpShownSwitch)

        val gencaptionFeatureOnboardingShownSwitch = SwitchPreferenceCompat(context).apply {
            key = "gencaption_feature_onboarding_shown"
            title = "gencaption_feature_onboarding_shown"
        }
        screen.addPreference(gencaptionFeatureOnboardingShownSwitch)

        val creatorDevModeEnabledSwitch = SwitchPreferenceCompat(context).apply {
            key = "creator_dev_mode_enabled"
            title = "Creator Dev Mode Enabled"
        }
        screen.addPreference(creatorDevModeEnabledSwitch)

        /**
         * Runs before the value is saved, and returning true lets the store persist it. Only
         * toggles reach CreatorManager, so opening the screen does not push the stored value.
         */
        creatorDevModeEnabledSwitch.setOnPreferenceChangeListener { preference, newValue ->
            CreatorManager.getInstance().setReady(newValue as Boolean)
            true
        }

        preferenceScreen = screen
    }

    /**
     * Only boolean and string access is overridden, which covers the switches and the dropdown
     * used on this screen.
     */
    class PreferenceStore(context: Context) : PreferenceDataStore() {
        private val preferences: SharedPreferences =
            context.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)

        override fun getBoolean(key: String?, defValue: Boolean): Boolean {
            return preferences.getBoolean(key, defValue)
        }

        override fun getString(key: String?, defValue: String?): String? {
            return preferences.getString(key, defValue)
        }

        override fun putBoolean(key: String?, value: Boolean) {
            // apply() updates the in-memory values at once and writes the file in the background,
            // so a read right after sees the new value.
            with(preferences.edit()) {
                putBoolean(key, value)
                apply()
            }
        }

        override fun putString(key: String?, value: String?) {
            with(preferences.edit()) {
                putString(key, value)
                apply()
            }
        }
    }
}
