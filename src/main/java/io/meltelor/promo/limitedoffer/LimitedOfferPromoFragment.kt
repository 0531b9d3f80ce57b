/*
 * Shows a full-screen, edge-to-edge dialog for a limited-time offer and reports a Unit result when
 * the user leaves it. View setup fills in the price and the countdown, hides the close button for
 * two seconds and pads the buttons from the window insets. A once-per-second timer started in
 * onResume refreshes a countdown that runs to three hours after firstInstallTime. Continue and
 * close both dismiss, emit the result and log an event, and only continue then opens
 * PlansFragment.
 */
package io.meltelor.promo.limitedoffer

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import app.analytics.AppEvents
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import app.billing.BillingManager
import app.utils.viewBinding
import extensions.dpToPx
import extensions.firstInstallTime
import io.meltelor.R
import io.meltelor.core.ui.fragment.ObservableDialogFragment
import app.ui.binding.PromoOfferBinding
import io.meltelor.ui.fragment.PlansFragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class LimitedOfferPromoFragment : ObservableDialogFragment<Unit>() {

    override fun interceptBackPress(): Boolean = false
    private val billing = BillingManager.getInstance()
    private val binding by viewBinding(PromoOfferBinding::bind)

    /**
     * Factory for the launcher: each launch builds a new instance that carries the given arguments
     * Bundle.
     */
    companion object : ObservableDialogFragment.FragmentLauncher<LimitedOfferPromoFragment>({
        LimitedOfferPromoFragment().apply { arguments = it }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, io.meltelor.core.R.style.CleanDialogTheme_SlideUpDown)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Edge-to-edge drawing is set only on API 26 and up, and cutout handling needs API 28,
            // so it is nested. Because the decor no longer fits system windows, applyWindowInsets
            // has to keep the buttons clear of the bars.
            if (Build.VERSION.SDK_INT >= 26) {
                window?.let {
                    if (Build.VERSION.SDK_INT >= 28) {
                        it.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                    }
                    WindowCompat.setDecorFitsSystemWindows(it, false)
                    it.statusBarColor = Color.TRANSPARENT
                    it.navigationBarColor = Color.TRANSPARENT
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_promo_limited_time_offer, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The first tick comes after one second, then one every second, on the main thread so that
        // views can be updated.
        mResumeDisposable.add(
            Observable.interval(1, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnNext(::onTimerTick)
                .subscribe()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewCompat.setOnApplyWindowInsetsListener(view, ::applyWindowInsets)
        binding.btnContinue.setOnClickListener(::onContinueClicked)
        binding.btnClose.setOnClickListener(::onCloseClicked)
        // Falls back to "$1.99" when billing has no promo plan.
        binding.tvOfferPrice.text = getString(R.string.limited_time_plan_price, billing.promoPlan?.price ?: "$1.99")
        binding.btnClose.visibility = View.INVISIBLE
        mCreateDisposable.add(
            Completable.timer(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnComplete { showCloseButton() }
                .subscribe()
        )
        // Fills the timer at once, so it is not blank until the first interval tick.
        updateCountdownText()
    }

    private fun onTimerTick(l: Long) {
        updateCountdownText()
    }

    /**
     * The top inset moves the close button below the status or caption bar. The bottom inset plus
     * 32 dp keeps the continue button above the navigation bar. The insets are returned
     * unconsumed, so child views still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val ins = insets.getInsets(
            WindowInsetsCompat.Type.captionBar() or WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars()
        )
        binding.btnClose.layoutParams = (binding.btnClose.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            topMargin = ins.top
        }
        binding.btnContinue.layoutParams = (binding.btnContinue.layoutParams as? ConstraintLayout.LayoutParams)?.apply {
            bottomMargin = ins.bottom + requireContext().dpToPx(32)
        }
        return insets
    }

    private fun onContinueClicked(view: View) {
        // Dismisses and emits first so the waiting caller is released, then logs and opens the
        // plans screen with "lto_promo".
        dismiss()
        emitResult(Unit)
        AppEvents.trackLtoPromoImpression("CONTINUE")
        PlansFragment.show(requireActivity(), "lto_promo")
    }

    private fun onCloseClicked(view: View) {
        dismiss()
        emitResult(Unit)
        AppEvents.trackLtoPromoImpression("CLOSE")
    }

    private fun showCloseButton() {
        binding.btnClose.visibility = View.VISIBLE
    }

    private fun updateCountdownText() {
        context?.let { ctx ->
            val endsAt = ctx.firstInstallTime + TimeUnit.HOURS.toMillis(3)
            val secondsLeft = endsAt - System.currentTimeMillis()
            // After the deadline the text is left as it was, so the display stops changing instead
            // of showing zero or negative time.
            if (secondsLeft > 0) {
                // Converts the millisecond gap to seconds and formats it, so 90,000 ms becomes 90
                // s and then "01:30", placed into offer_ends_in with US-locale digits.
                binding.tvTimer.text = String.format(Locale.US, getString(R.string.offer_ends_in), DateUtils.formatElapsedTime(abs(TimeUnit.MILLISECONDS.toSeconds(secondsLeft))))
            }
        }
    }
}
