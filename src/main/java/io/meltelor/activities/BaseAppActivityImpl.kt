/*
 * Base activity that owns two Rx disposable containers: one lives from onCreate to onDestroy, and
 * the other is cleared at every onPause, so work added to it stops when the screen leaves the
 * foreground. On resume, only MainActivity instances start a one-second main-thread timer, which
 * then asks the promo manager to show an available promo. Pausing before the timer fires cancels
 * it. Subclasses must call super.onCreate before touching either container, because both are
 * lateinit.
 */
package io.meltelor.activities

import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.log3.ScreenTracker
import extensions.contentView
import io.meltelor.core.ui.activity.BaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import promo.PromoManager
import listener.FragmentListener

abstract class BaseAppActivityImpl : BaseActivity(), FragmentListener {
    
    /**
     * Schedule delayed promo check - shows promo after 1 second delay.
     */
    open fun scheduleDelayedCheck() {
        // The timer is added to the resume container, so if the screen pauses within a second,
        // onPause clears it and the promo is skipped; the next onResume schedules a fresh one.
        mResumeDisposable.add(Single.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnSuccess {
                lifecycleTracker.showPromoIfAvailable()
            }
            .ignoreElement()
            .subscribe())
    }
    private val lifecycleTracker = PromoManager.getInstance()
    private val settings = ScreenTracker.getInstance()
    
    protected lateinit var mCreateDisposable: CompositeDisposable
    protected lateinit var mResumeDisposable: CompositeDisposable

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
         
        mCreateDisposable = CompositeDisposable()
        mResumeDisposable = CompositeDisposable()

        // System bar insets are queried, the insets are passed on unchanged
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { v, insets ->
            insets.getInsets(
                WindowInsetsCompat.Type.captionBar() or WindowInsetsCompat.Type.statusBars()
                        or WindowInsetsCompat.Type.navigationBars()
            )
            insets
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mCreateDisposable.dispose()
        mResumeDisposable.dispose()
    }

    override fun onPause() {
        super.onPause()
        // Unlike dispose, clear leaves the container usable, so the next onResume can add new work
        // to it.
        mResumeDisposable.clear()
    }

    override fun onResume() {
        super.onResume()
        
        // Schedule delayed promo check (only for MainActivity instances)
        val mainActivity = this as? MainActivity
        mainActivity?.scheduleDelayedCheck()
    }
}
