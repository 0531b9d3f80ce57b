/*
 * Settings screen acting as the passive view of a presenter. The presenter pushes state through
 * the SettingsView callbacks, and user input flows back through onClick and onCheckedChanged as
 * presenter calls. The presenter is attached in onResume, where the switch listeners are also set,
 * and disposed in onPause, so updates arrive only while resumed. Confirmation dialogs report an
 * integer result through Rx, which decides whether to act. A debug field decrypts typed text with
 * an RSA cipher built from a bundled key. The backup section's visibility depends on a remote flag
 * read once.
 */
package io.meltelor.fragments

import accounts.User
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.transition.TransitionManager
import app.analytics.AppEvents
import app.diff.StringUtils
import app.diff.SupportEmailSender
import app.fragment.FragmentSwitcher
import extensions.restartApp
import app.remote.RemoteConfigFlags
import app.settings.SettingsPresenter
import app.settings.SettingsPresenterImpl
import app.settings.SettingsView
import app.utils.viewBinding
import consent.ConsentManager
import crypto.rsa.RsaCipher
import database.DatabaseManager
import io.meltelor.R
import io.meltelor.activities.MainActivity
import app.ui.binding.SettingsBinding as FragmentSettingsBinding
import io.meltelor.dialogs.InfoDialog
import io.meltelor.ui.dialog.SupportMessageDialog
import io.meltelor.ui.fragment.DebugPreferencesFragment
import screens.openFrom
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class SettingsFragment : AbstractFragment(), View.OnClickListener, SettingsView, CompoundButton.OnCheckedChangeListener {
    private val presenter: SettingsPresenter = SettingsPresenterImpl()
    private val binding: FragmentSettingsBinding by viewBinding(FragmentSettingsBinding::bind)

    /**
     * If construction throws, cipher stays null and the decrypt watcher shows its fallback text
     * instead of failing.
     */
    private var cipher: RsaCipher? = try {
        RsaCipher("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA71UWWNpAcv6Yz//2FcDTeqsQZ3IJHybft8o9JqbOU/c0opWbsWjn/EM59x63ZEJyMd8dTq2K4ttLeuPEH03BTAzpnTpWp9PsQUwvv032JIi+jkxe8d1Gndqol/qfPvDkwbDgyxLwE1T0Dq/7rFR1zoeGT9njpjU+U1722W9CCOuEypOqjvYMP8d1S6bInP1rrwtoYSq2ftIMM4jz7tON8C2LUuQo8Idy5BuTqIugA1U+AhMTHGbEvEByF6C6+SH6juCCs1b5yhM1DQO18bFczY13onADuJVYzPaliA/TI0MeW2/3BftV/NSe+t4PaRk9Na5JmdWhfdxsaSTfUuxoFwIDAQAB", "")
    } catch (e: Throwable) {
        null
    }

    private val tag = SettingsFragment::class.java.simpleName

    /**
     * The base onViewCreated shows this through showTitle at Gravity.START; onViewCreated below
     * then sends it again centred when hosted by MainActivity.
     */
    override val titleRes: Int = R.string.settings

    /**
     * Computed once, on first use from showBackupEnabled. That first call blocks its thread for up to
     * the timeout below.
     */
    private val backupEnabled by lazy { checkBackupAvailable() }

    // Waits at most 300 ms for the remote flag and treats a failure as enabled
    private fun checkBackupAvailable(): Boolean {
        // A flag arriving after 300 ms makes timeout emit an error, which becomes true like any
        // other failure, so the backup section is shown.
        return RemoteConfigFlags.backupEnabled
            .timeout(300L, java.util.concurrent.TimeUnit.MILLISECONDS)
            .onErrorReturnItem(true)
            .blockingGet()
    }

    private fun isBackupEnabled(): Boolean {
        return backupEnabled
    }

    override fun showUserId(userId: String) {
        // An empty id hides both the label and the clickable value, so no blank row remains.
        if (StringUtils.isEmpty(userId)) {
            binding.tvCurrentSubscription.visibility = View.GONE
            binding.tvCurrentSubscriptionValue.visibility = View.GONE
        } else {
            binding.tvCurrentSubscriptionValue.text = userId
            binding.tvCurrentSubscription.visibility = View.VISIBLE
            binding.tvCurrentSubscriptionValue.visibility = View.VISIBLE
        }
    }

    /**
     * Presenter messages appear as toasts and errors as snackbars; both are dropped once the
     * activity is no longer alive.
     */
    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun showError(message: String) {
        showSnackbar(message)
    }

    override fun showSignatureInCaption(enabled: Boolean) {
        binding.rbSignatureInCaption.isChecked = enabled
    }

    override fun showFeedActionsEnabled(enabled: Boolean) {
        binding.rbFeedActionsUI.isChecked = enabled
    }

    override fun showBackupEnabled(enabled: Boolean, lastBackupDate: String?) {
        // Section visibility follows the remote backup flag, while the switch follows enabled.
        binding.secBackup.visibility = if (isBackupEnabled()) View.VISIBLE else View.GONE
        binding.rbBackup.isChecked = enabled
    }

    override fun setRestoreVisible(isVisible: Boolean) {
        binding.rbDebugPlanPremium.isChecked = isVisible
    }

    override fun interceptBackPress(): Boolean {
        return true
    }

    override fun showInstagramDirectSharing(enabled: Boolean) {
        binding.rbInstagramDirectSharing.isChecked = enabled
    }

    /**
     * Unlike setPersonalDataChecked, this does not detach listeners, so once onResume has
     * registered them each change that flips a box also calls onCheckedChanged and the matching
     * presenter setter.
     */
    override fun showMarkPublishedModes(defaultModeSelected: Boolean, askModeSelected: Boolean) {
        binding.rbMarkPublishedAsk.isChecked = askModeSelected
        binding.rbMarkPublishedDefault.isChecked = defaultModeSelected
    }

    override fun setPersonalDataVisible(isVisible: Boolean) {
        binding.secPersonalData.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * One flag drives both the debug and the AES sections.
     */
    override fun setDebugSectionsVisible(isVisible: Boolean) {
        binding.secDebug.visibility = if (isVisible) View.VISIBLE else View.GONE
        binding.secAES.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Every case forwards the new state to the presenter except personal data and feed actions,
     * which go through consent or a confirmation dialog first.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (buttonView.id) {
            R.id.rbPersonalData -> {
                // Turning personal data on asks the consent manager against the current activity,
                // skipped if detached. Turning it off only asks the presenter to reload, which can
                // reset the box through setPersonalDataChecked.
                if (isChecked) {
                    activity?.let { ConsentManager.getInstance().acquireConsent(it) }
                } else {
                    presenter.refreshData()
                }
            }

            R.id.rbMediaQuality -> {
                presenter.setHighQualityMode(isChecked)
            }

            R.id.rbInstagramDirectSharing -> {
                presenter.setInstagramDirectSharing(isChecked)
            }

            R.id.rbSignatureInCaption -> {
                presenter.setSignatureInCaption(isChecked)
            }

            R.id.rbDebugPlanPremium -> {
                presenter.setPremiumEnabled(isChecked)
            }

            R.id.rbBackup -> {
                presenter.setBackupEnabled(isChecked)
            }

            R.id.rbMarkPublishedAsk -> {
                presenter.setMarkPublishedAskEachTime(isChecked)
            }

            R.id.rbMarkPublishedDefault -> {
                presenter.setMarkPublishedDefault(isChecked)
            }

            R.id.rbFeedActionsUI -> {
                // Changing feed actions needs an app restart. Only result 100, the value the
                // restore dialog also treats as confirming, saves the setting and logs the event.
                // Then, after 500 ms on the main thread, the app restarts. Any other result ends
                // the chain with nothing saved.
                InfoDialog.builder()
                    .title(getString(R.string.app_will_be_relaunched))
                    .setActionRes(R.string.continue_)
                    .show(childFragmentManager)
                    .result
                    .filter { it == 100 }
                    .doOnSuccess {
                        presenter.setFeedActionsEnabled(isChecked)
                        AppEvents.trackSettingsFavToggle(isChecked)
                    }
                    .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .doOnSuccess { requireContext().restartApp() }
                    .subscribe()
            }
        }
    }

    override fun onClick(v: View) {
        val id = v.id

        if (id == R.id.btnSendFeedback) {
            // Each message from the dialog becomes a support-mail task built from the context and
            // the database file. Progress shows on subscribe and hides when the task finishes or
            // fails, and failures appear as a snackbar. Keeping it in subscriptions lets onDestroy
            // dispose it.
            val subscription = SupportMessageDialog.show(parentFragmentManager)
                .getResults()
                .flatMapCompletable { messageText ->
                    binding.progressLayout.visibility = View.VISIBLE
                    // If the fragment is detached by the time a message arrives, requireContext
                    // throws inside flatMapCompletable, and the error reaches the snackbar
                    // handler.
                    val context = requireContext()
                    SupportEmailSender.buildSupportTask(
                        context,
                        DatabaseManager.getInstance().databaseFile,
                        messageText
                    )
                }
                .doFinally { binding.progressLayout.visibility = View.GONE }
                .doOnSubscribe { binding.progressLayout.visibility = View.VISIBLE }
                .subscribe({}, { showError(it.message ?: it.toString()) })

            subscriptions.add(subscription)

        } else if (id == R.id.btnConsumeAdsFree) {
            presenter.consumeAdFreePurchase()

        } else if (id == R.id.btnClearImageCache) {
            presenter.clearImageCache(requireActivity())

        } else if (id == R.id.btnCorruptMediaLinks) {
            presenter.clearState()

        } else if (id == R.id.btnRestorePurchases) {
            presenter.restorePurchases()

        } else if (id == R.id.tvCurrentSubscriptionValue) {
            // Tapping the subscription value asks about cancelling. Only result 200, from the yes
            // button here, leads to openSubscriptions; no or dismissal does nothing.
            InfoDialog.builder()
                .messageRes(R.string.cancel_subscription)
                .setActionRes(R.string.no)
                .buttonRes(R.string.yes)
                .show(parentFragmentManager)
                .result
                .doOnSuccess { result ->
                    if (result == 200) {
                        presenter.openSubscriptions()
                    }
                }
                .subscribe()

        } else if (id == R.id.btnRestore) {
            // Restore needs confirmation, and only result 100 starts it. requireActivity then
            // requires the fragment to still be attached when the result arrives.
            InfoDialog.builder()
                .setTitle(R.string.restore)
                .messageRes(R.string.restore_confirmation_message)
                .setActionRes(R.string.restore)
                .buttonRes(R.string.cancel)
                .show(parentFragmentManager)
                .result
                .doOnSuccess { result ->
                    if (result == 100) {
                        presenter.restoreBackup(requireActivity())
                    }
                }
                .subscribe()

        } else if (id == R.id.btnManagerAccounts) {
            // Silently skipped while detached, as is the debug preferences screen below.
            activity?.let { presenter.showAccountManager(it) }

        } else if (id == R.id.btnDebugChangePreferences) {
            activity?.let { DebugPreferencesFragment.openFrom(it) }

        } else if (id == R.id.btnMeltelorUserAction) {
            presenter.openMainScreen()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No binding is created here; the viewBinding delegate is handed the bind function
        // instead.
        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onPause() {
        // Pairs with attachView in onResume, so the presenter is only attached between resume and
        // pause.
        presenter.dispose()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Listeners are set after attachView. On the first resume, any state the presenter pushes
        // synchronously inside attachView sets the switches before a listener exists, so it is not
        // echoed back to the presenter.
        presenter.attachView(this)

        // rbPersonalData is not registered here; setPersonalDataChecked attaches its listener.
        binding.rbMediaQuality.setOnCheckedChangeListener(this)
        binding.rbInstagramDirectSharing.setOnCheckedChangeListener(this)
        binding.rbSignatureInCaption.setOnCheckedChangeListener(this)
        binding.rbBackup.setOnCheckedChangeListener(this)
        binding.rbFeedActionsUI.setOnCheckedChangeListener(this)
        binding.rbDebugPlanPremium.setOnCheckedChangeListener(this)
        binding.rbMarkPublishedAsk.setOnCheckedChangeListener(this)
        binding.rbMarkPublishedDefault.setOnCheckedChangeListener(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Outside MainActivity the title keeps the base class's Gravity.START placement, and the
        // navigation mode and action bar are left unchanged.
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            showMessageRes(R.string.settings, Gravity.CENTER)
            mainActivity.setNavigationMode(2)
            mainActivity.showActionBar(true)
        }

        binding.btnSendFeedback.setOnClickListener(this)
        binding.btnConsumeAdsFree.setOnClickListener(this)
        binding.btnCorruptMediaLinks.setOnClickListener(this)
        binding.btnClearImageCache.setOnClickListener(this)
        binding.btnRestorePurchases.setOnClickListener(this)
        binding.tvCurrentSubscriptionValue.setOnClickListener(this)

        // Debug field: shows the entered text decrypted with the bundled key
        binding.etDecrypt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.length > 0) {
                    val result: String = try {
                        cipher?.decrypt(s.toString()) ?: "crypto"
                    } catch (e: Throwable) {
                        "crypto error"
                    }
                    binding.tvDecrypted.text = result
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        binding.btnRestore.setOnClickListener(this)
        binding.btnManagerAccounts.setOnClickListener(this)
        binding.btnDebugChangePreferences.setOnClickListener(this)
        binding.btnMeltelorUserAction.setOnClickListener(this)
    }

    override fun showUser(currentUser: User?) {
        currentUser?.let {
            // An empty username falls back to the email, and a null user leaves the previous text
            // in place.
            binding.tvMeltelorUserDetails.text = it.username.takeIf { u -> u.isNotEmpty() } ?: it.email
        }
    }

    override fun showHighQualityMode(enabled: Boolean) {
        val root = binding.root
        // Starting the delayed transition before both changes animates the info text appearing or
        // collapsing.
        TransitionManager.beginDelayedTransition(root)
        binding.rbMediaQuality.isChecked = enabled
        binding.tvMediaQualityInfo.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    override fun setPersonalDataChecked(checked: Boolean) {
        // The listener is removed around the assignment, so a presenter-driven update does not
        // request consent or call refreshData again.
        binding.rbPersonalData.setOnCheckedChangeListener(null)
        binding.rbPersonalData.isChecked = checked
        binding.rbPersonalData.setOnCheckedChangeListener(this)
    }

    override fun showVersion(version: String) {
        binding.tvAppVersion.text = version
    }

    companion object : FragmentSwitcher<SettingsFragment>(::SettingsFragment)
}
