/*
 * A frameless dialog promotes another app: continue opens its Play Store listing and close just
 * dismisses, and both paths then emit a Unit result that the caller waits on. The close button
 * starts hidden and is revealed three seconds later by a main-thread timer whose disposable goes
 * into the inherited mCreateDisposable.
 */
package io.meltelor.promo.app.spectr

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import app.ui.binding.BenefitsPromoBinding
import io.reactivex.rxjava3.core.Completable
import io.meltelor.core.R
import io.meltelor.core.ui.fragment.ObservableDialogFragment
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.log3.AppLog
import app.log3.LogCategory
import app.utils.viewBinding

class SpectrPromoFragment : ObservableDialogFragment<Unit>() {

    private val binding by viewBinding(BenefitsPromoBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CleanDialogTheme_SlideUpDown)
    }

    override fun interceptBackPress() = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(io.meltelor.R.layout.fragment_promo_spectr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnContinue.setOnClickListener(::openPlayStore)
        binding.btnClose.setOnClickListener(::onCloseClick)
        // Hidden here so the dialog cannot be closed at once; the timer below shows it again.
        binding.btnClose.isVisible = false

        // The close button only appears after a short delay
        Completable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnComplete {
                binding.btnClose.isVisible = true
            }
            .subscribe()
            .also { mCreateDisposable.add(it) }
    }

    private fun openPlayStore(v: View) {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=io.meltelor.spectr&referrer=utm_source%3Dgarny%26utm_medium%3Dpromo_v2")
        )
        // If no app handles the market URI, startActivity throws, and the error is logged. The
        // dialog is still dismissed and the result still emitted, so the caller always completes.
        try {
            // With no attached activity nothing is started and nothing throws.
            activity?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            AppLog.error(LogCategory.PROMO, "failed to open Play Store")
        }
        dismiss()
        emitResult(Unit)
    }

    private fun onCloseClick(v: View) {
        dismiss()
        emitResult(Unit)
    }

    /**
     * The launcher builds a fresh fragment and passes on the given arguments Bundle;
     * SpectrPromoManager shows it through this launcher and reads its subject for the result.
     */
    companion object : ObservableDialogFragment.FragmentLauncher<SpectrPromoFragment>(
        {
            SpectrPromoFragment().apply { arguments = it }
        }
    )
}
