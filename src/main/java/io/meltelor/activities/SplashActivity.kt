/*
 * Splash screen that waits until database initialization, the remote config fetch and a two-second
 * timer have all completed, then either shows an onboarding fragment or opens MainActivity and
 * finishes. Errors from any of the three are logged and swallowed, so startup still reaches that
 * choice. The first-start and onboarding-shown flags are read from preferences once, in onCreate,
 * before the wait begins.
 */
package io.meltelor.activities

import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.view.LayoutInflater
import app.log3.AppLog
import app.prefs.AppPreferences
import app.remote.RemoteConfigFlags
import app.ui.binding.SplashBinding
import database.DatabaseManager
import extensions.blockingGetWithTimeout
import extensions.hideSystemBars
import io.meltelor.ui.fragment.OnBoardingFragment
import io.meltelor.ui.fragment.OnBoardingV4Fragment
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashActivity : BaseAppActivityImpl() {
    private lateinit var binding: SplashBinding
    private var startDisposable: Disposable? = null
    
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        window.setFormat(PixelFormat.RGBA_8888)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        hideSystemBars()
        
        binding = SplashBinding.inflate(LayoutInflater.from(this))
        val view = binding.root
        setContentView(view)

        var firstStart = false
        var onBoardingShown = true
        val pref = AppPreferences(this)
        firstStart = pref.isFirstStart()
        onBoardingShown = pref.isOnboardingShown()


        // mergeArray completes only when all three sources complete, so the timer sets a
        // two-second minimum; for example, if the config fetch takes five seconds, the splash
        // stays for five seconds.
        startDisposable = Completable.mergeArray(
            DatabaseManager.getInstance().initSignal,
            RemoteConfigFlags.fetchRemoteConfig(),
            Completable.timer(2, TimeUnit.SECONDS)
        )
            .doOnComplete { AppLog.logToCrashlytics("Starting app") }
            .doOnError { error ->
                AppLog.errorWithThrowable("Error on starting app", error)
            }
            .onErrorComplete()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Onboarding appears only on a first start whose onboarding has not been shown
                // yet; every other combination goes straight to MainActivity.
                if (firstStart && !onBoardingShown) {
                    firstStart = false
                    // Check feature flag to determine which onboarding to show
                    val genCaptionEnabled = RemoteConfigFlags.genCaptionEnabled.blockingGetWithTimeout(false)
                    if (genCaptionEnabled) {
                        OnBoardingV4Fragment.show(this)
                    } else {
                        OnBoardingFragment.show(this)
                    }
                } else {
                    startActivity(Intent(this, MainActivity::class.java))
                    finish()
                }
            }
            .subscribe()
    }

    override fun onDestroy() {
        // Disposing here stops the pending chain from navigating or showing a fragment after the
        // activity is destroyed.
        startDisposable?.dispose()
        super.onDestroy()
    }

    override fun setTitle(title: String?, rightTextId: Int) {}
    override fun onHomeSelected() {}
}
