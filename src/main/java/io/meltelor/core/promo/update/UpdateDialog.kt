package io.meltelor.core.promo.update

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import app.log3.AppLog
import app.prefs2.AppPreferences
import app.utils.viewBinding
import io.meltelor.core.R
import app.ui.binding.DialogInfoBinding
import io.meltelor.core.ui.fragment.ObservableDialogFragment

/**
 * Renders an in app update availability prompt. Reuses the layout of the information dialog.
 */
internal class UpdateDialog : ObservableDialogFragment<Unit>() {
  /**
   * View binding for updates dialog
   */
  private val binding by viewBinding(DialogInfoBinding::bind)
  /**
   * Preferences to get the information about whether update is mandatory or not
   */
  private lateinit var preferences: AppPreferences
  /**
   * @see Fragment.onCreate
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Created here so it is set before onViewCreated reads it; reading the lateinit field earlier
    // would throw.
    preferences = AppPreferences(requireContext())
    // The style only takes effect if set before the dialog is built, so it is set in onCreate.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme)
  }
  /**
   * @see Fragment.onCreateView
   */
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Not attached to the container; the binding is bound to this returned view.
    return inflater.inflate(R.layout.dialog_info, container, false)
  }
  /**
   * @see ObservableDialogFragment.onViewCreated
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // A mandatory update hides the later and close buttons and blocks cancelling, so the positive
    // button is the only way out.
    if (preferences.updateMandatory) {
      //if update is mandatory, we are not allowing the user to close
      //and we also are only providing option for let's update
      binding.tvMessage.setText(R.string.mandatory_update_message)
      binding.btnNegative.visibility = View.GONE
      binding.btnClose.visibility = View.GONE
      // Blocks dismissal by back press and by touching outside the dialog.
      isCancelable = false
    } else {
      binding.tvMessage.setText(R.string.update_available_message)
    }
    // Texts shared by both branches; the negative button gets its text even when it is hidden.
    binding.tvTitle.setText(R.string.update_available_title)
    binding.btnNegative.setText(R.string.update_available_negative)
    binding.btnPositive.setText(R.string.update_available_positive)
    // The option switch of the shared info layout is not used by this prompt.
    binding.switchOption.visibility = View.GONE
    binding.btnClose.setOnClickListener { onCloseClicked(it) }
    binding.btnNegative.setOnClickListener { onLaterClicked(it) }
    binding.btnPositive.setOnClickListener { onMarketClicked(it) }
  }
  /**
   * Called when the user clicked on close button
   *
   * @param view clicked view
   */
  private fun onCloseClicked(view: View) {
    AppLog.logger.debug("Update. close")
    dismiss()
  }
  /**
   * Called when user clicked on later button
   *
   * @param view clicked view
   */
  private fun onLaterClicked(view: View) {
    AppLog.logger.debug("Update. later")
    dismiss()
  }
  /**
   * Called when user clicked on let's update button
   *
   * @param view cliked view
   */
  private fun onMarketClicked(view: View) {
    openMarket()
  }
  /**
   * Tries opening app with market to update it.
   * Catches and logs the activity not found exception.
   */
  private fun openMarket() {
    requireActivity().run {
      // Nothing is started or dismissed for a finishing or destroyed activity, so the dialog stays
      // as it is then.
      if (!isFinishing && !isDestroyed) {
        val appPackageName = packageName
        try {
          // With no app handling the market scheme this throws ActivityNotFoundException, which is
          // only logged.
          startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
        } catch (anfe: ActivityNotFoundException) {
          AppLog.logger.error("Update. failed to open Play Store")
        }
        AppLog.logger.debug("Update. open market")
        // Runs whether or not the store opened, so a mandatory prompt closes even when no store
        // app was found.
        dismiss()
      }
    }
  }
  /**
   * Factory creating the dialog with the given arguments
   */
  companion object Factory : ObservableDialogFragment.FragmentLauncher<UpdateDialog>({ args ->
    UpdateDialog().apply {
      arguments = args
    }
  })
}
