/*
 * Shows a frameless dialog asking the user to rate the app. Each of the three buttons dismisses it
 * and updates stored preferences: close adds 2 to rateInterval, later adds 1, and rate marks the
 * app as rated and opens the store page. The Factory companion creates instances for the launcher.
 */
package io.meltelor.core.promo.rate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.meltelor.core.R
import io.meltelor.core.databinding.DialogRateUsBinding
import app.log3.AppLog
import io.meltelor.core.ui.fragment.ObservableDialogFragment
import app.prefs2.AppPreferences
import config.AppSettings
import app.utils.viewBinding

class RateUsDialog : ObservableDialogFragment<Unit>() {
  private lateinit var preferences: AppSettings
  /**
   * The binding binds to the view inflated in onCreateView, so it is used only from onViewCreated
   * on.
   */
  private val binding: DialogRateUsBinding by viewBinding(DialogRateUsBinding::bind)

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Called in onCreate so the style applies before the dialog is built.
    setStyle(STYLE_NO_FRAME, R.style.CleanDialogTheme)
    val context = requireContext()
    preferences = AppPreferences(context)
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.dialog_rate_us, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding.btnClose.setOnClickListener {onCloseClicked()}
    binding.btnNegative.setOnClickListener {onLaterClicked()}
    binding.btnPositive.setOnClickListener {onRateClicked()}
  }

  private fun onCloseClicked() {
    // For example, an interval of 3 becomes 5, so RateUsPromo waits two more sessions after a
    // close than after a later.
    preferences.rateInterval = preferences.rateInterval + 2
    AppLog.logger.debug("Rate. close")
    dismiss()
  }

  private fun onLaterClicked() {
    preferences.rateInterval += 1
    AppLog.logger.debug("Rate. later")
    dismiss()
  }

  private fun onRateClicked() {
    val activity = requireActivity()
    // On a finishing or destroyed activity nothing happens and the dialog stays open.
    if (!activity.isFinishing && !activity.isDestroyed) {
      // Stored before the launch, so canShow stops offering the dialog even if no store app can
      // open the link.
      preferences.isRateRated = true
      val appPackageName = activity.packageName
      val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
      try {
        activity.startActivity(intent)
      } catch (e: ActivityNotFoundException) {
        AppLog.logger.error("Rate. failed to open Play Store")
      }

      AppLog.logger.debug("Rate. rateUs")
      dismiss()
    }
  }

  companion object Factory : ObservableDialogFragment.FragmentLauncher<RateUsDialog>({
    val dialog = RateUsDialog()
    /**
     * The launcher's argument becomes the fragment arguments.
     */
    dialog.arguments = it
    dialog
  })
}
