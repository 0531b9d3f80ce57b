/*
 * A dialog that lets the user choose Instagram or Facebook login and reports the choice through
 * MaybeDialogFragment's result stream as an Int code. Closing the dialog or pressing back
 * completes the stream without emitting a result. The Facebook option is controlled by a remote
 * config flag that is read once, when the fragment is constructed. A collapsible help panel is
 * animated open and shut with a shared transition. The contact paths open SupportMessageDialog and
 * turn the user's message into a support task.
 */
package io.meltelor.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.transition.ChangeBounds
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import app.diff.SupportEmailSender
import app.remote.RemoteConfigFlags
import extensions.blockingGetWithTimeout
import app.utils.viewBinding
import database.DatabaseManager
import io.reactivex.rxjava3.core.CompletableSource
import io.meltelor.R
import io.meltelor.core.ui.fragment.MaybeDialogFragment
import app.ui.binding.LoginBinding as DialogAddAccountBinding
import io.meltelor.ui.dialog.SupportMessageDialog
import io.reactivex.rxjava3.disposables.Disposable

class AddAccountFragment : MaybeDialogFragment<Int>() {
    /**
     * The companion launcher builds a fresh instance and attaches the launch arguments to it.
     */
    companion object: MaybeDialogFragment.FragmentLauncher<AddAccountFragment>({ args -> AddAccountFragment().apply { arguments = args } })

    private val binding by viewBinding(DialogAddAccountBinding::bind)
    /**
     * Read with a blocking call during construction, so a later flag change affects only newly
     * created dialogs.
     */
    private val facebookEnabled = RemoteConfigFlags.loginViaFacebookEnabled.blockingGetWithTimeout(true)

    private fun onLoginHelpClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        showSupportDialog()
    }
    private fun onInstagramLoginClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // result code of the Instagram login option
        emitResult(2)
        // Dismissed right after emitting, so only one choice can be reported.
        dismiss()
    }
    private fun onFacebookLoginClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // result code of the Facebook login option
        emitResult(3)
        dismiss()
    }
    private fun onMoreInfoClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        TransitionManager.beginDelayedTransition(binding.root, transitionSet)
        // The button's selected state is the only record of whether the panel is open, so toggling
        // means passing its inverse.
        setMoreInfoVisible(!binding.btnMoreInfo.isSelected)
    }

    private fun onMoreInfoCollapsed(@Suppress("UNUSED_PARAMETER") v: View) {
        TransitionManager.beginDelayedTransition(binding.root, transitionSet)
        setMoreInfoVisible(false)

    }

    private fun setMoreInfoVisible(visible: Boolean) {
        // The early return leaves the views and label untouched when the panel is already in the
        // requested state.
        if (binding.btnMoreInfo.isSelected == visible)
            return

        binding.btnMoreInfo.isSelected = visible
        binding.tvMoreInfo.visibility = if (binding.btnMoreInfo.isSelected) View.VISIBLE else View.GONE
        binding.btnContactUs.visibility = if (binding.btnMoreInfo.isSelected) View.VISIBLE else View.GONE
        // The label follows the resulting visibility: close when the panel is open, not_sure when
        // it is collapsed.
        if (binding.tvMoreInfo.visibility == View.VISIBLE)
            binding.btnMoreInfo.setText(R.string.close)
        else
            binding.btnMoreInfo.setText(R.string.not_sure)
    }

    private fun showSupportDialog() {
        // Does nothing if the fragment is no longer attached to a context.
        val context = context ?: return

        // On subscribe the progress view is shown while the message dialog is open. When a message
        // arrives, progress is hidden and the support task is built and run. doFinally hides
        // progress again on completion, error or disposal.
        val disposable = SupportMessageDialog.show(childFragmentManager).getResults()
                .flatMapCompletable { hideProgressAndBuildSupportTask(context, it) }
                .doFinally { hideProgress() }
                .doOnSubscribe { showProgress(it) }
                .subscribe()

        // Kept in the inherited createDisposable container together with the fragment's other
        // subscriptions.
        createDisposable.add(disposable)
    }

    private fun hideProgress() {
        binding.viewProgress.root.isGone = true
    }

    private fun showProgress(@Suppress("UNUSED_PARAMETER") disposable: Disposable) {
        binding.viewProgress.root.isVisible = true
    }

    private fun hideProgressAndBuildSupportTask(context: Context, message: String): CompletableSource {
        hideProgress()
        // The app's database file is passed along with the user's message.
        return SupportEmailSender.buildSupportTask(context, DatabaseManager.getInstance().databaseFile, message)
    }

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // complete() ends the result stream without a value, unlike the login buttons, which emit
        // a code.
        complete()
        dismiss()
    }
    private fun onSupportClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        showSupportDialog()
    }

    override fun interceptBackPress(): Boolean {
        // Back is handled the same way as the close button, and returning true reports the press
        // as handled.
        complete()
        dismiss()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No-frame style, so the dialog's appearance comes from the layout and CleanDialogTheme.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_add_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With the flag off, both the Facebook button and the more-info toggle are hidden.
        if (!facebookEnabled) {
            binding.btnLoginWithFacebook.isGone = true
            binding.btnMoreInfo.isGone = true
        }

        with(binding){
            btnClose.setOnClickListener { onCloseClicked(it) }
            btnContactUs.setOnClickListener { onSupportClicked(it) }
            btnHelp.setOnClickListener { onLoginHelpClicked(it) }
            btnLoginWithInstagram.setOnClickListener { onInstagramLoginClicked(it) }
            btnLoginWithFacebook.setOnClickListener { onFacebookLoginClicked(it) }
            btnMoreInfo.setOnClickListener { onMoreInfoClicked(it) }
            tvMoreInfo.setOnClickListener { onMoreInfoCollapsed(it) }
        }
    }

    /**
     * Bounds changes and both fades run together for 200 ms. Both more-info handlers pass this set
     * to beginDelayedTransition.
     */
    private val transitionSet: TransitionSet = TransitionSet().apply {
        ordering = TransitionSet.ORDERING_TOGETHER
        addTransition(TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(ChangeBounds())
        })
        addTransition(Fade(Fade.OUT))
        addTransition(Fade(Fade.IN))
        duration = 200L
    }
}
