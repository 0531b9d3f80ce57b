/*
 * Hosts ad views as a ViewSwitcher and registers itself with the ads controller when attached. It
 * reports whether its on-screen rectangle is non-empty through visibilitySubject and visible. The
 * view registers only when banners are enabled and it is not in edit mode; otherwise it hides
 * itself. After its first detach from the window, a later onAttachedToWindow no longer registers
 * it. Detaching or calling release unregisters it, stops tracking and removes the ad views.
 */
package io.meltelor.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ViewSwitcher
import androidx.transition.Slide
import androidx.transition.TransitionManager
import ads.AdsManager
import app.log3.AppLog
import banners.BannerAttachable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import extensions.visibleRectChanges

/**
 * Контейнер баннеров: показывается, только если баннеры включены, и отслеживает свою видимость
 */
class BannerView : ViewSwitcher {
  /**
   * A BehaviorSubject replays the latest visibility to each new subscriber of
   * visibilityObservable.
   */
  private val visibilitySubject = BehaviorSubject.create<Boolean>()
  private var visibilityDisposable: Disposable? = null // отписка от отслеживания
  /**
   * Mirrors the last value sent to visibilitySubject, so isVisible can be read from any thread.
   */
  private val visible = AtomicBoolean(false)
  /**
   * Set on the first detach and never cleared, so later onAttachedToWindow calls skip
   * attachToController.
   */
  private var detached = false

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    AppLog.logger.verbose("Banner. new $this")
  }

  fun addAdView(adView: View) {
    addView(adView)
  }

  fun hide() {
    visibility = View.GONE
  }

  fun shouldShow() : Boolean = !isInEditMode && AdsManager.getInstance().isBannerEnabled

  fun isVisible() = visible.get()

  /**
   * Unlike onDetachedFromWindow, this leaves detached false and also hides the view.
   */
  fun release() {
    visibilityDisposable?.dispose()
    removeAllViews()
    controller?.detachBanner(this)
    visibility = View.GONE
  }

  fun show() {
    visibility = View.VISIBLE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (isInEditMode) return
    if (detached) {
      AppLog.logger.verbose("Banner. prevent reAttach detached %$hexHashCode to $this")
      return
    }
    AppLog.logger.verbose("Banner. onAttachedToWindow $hexHashCode to $this")
    attachToController()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (isInEditMode) return
    detached = true
    AppLog.logger.verbose("Banner. onDetachedFromWindow $hexHashCode $this")
    controller?.detachBanner(this)
    visibilityDisposable?.dispose()
    removeAllViews()
  }

  override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
    super.onWindowFocusChanged(hasWindowFocus)
    // This path does not check detached, so gaining focus runs attachToController even after a
    // detach.
    if (hasWindowFocus) {
      AppLog.logger.verbose("Banner. attach BannerView on onWindowFocusChanged")
      attachToController()
    }
  }

  fun showNextAd() {
    // Must come before showNext so the child swap is captured and animated as a slide from the
    // bottom.
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.BOTTOM))
    showNext()
  }

  private val controller: BannerAttachable?
    get() = if (!isInEditMode) AdsManager.getInstance().swapBanner else null

  val placement: String
    get() {
      // Falls back to "unknown" when the tag is unset or not a String.
      return tag as? String ?: "unknown"
    }

  val visibilityObservable: Observable<Boolean>
    get() = visibilitySubject

  override fun toString(): String {
    return "BannerView{ $hexHashCode - $tag }"
  }

  val hexHashCode: String
    get() = Integer.toHexString(System.identityHashCode(this))

  private fun attachToController() {
    if (shouldShow()) {
      startVisibilityTracker()
      controller?.attachBanner(this)
    } else {
      visibility = View.GONE
    }
  }

  private fun startVisibilityTracker() {
    // трекер ещё активен
    if (visibilityDisposable?.isDisposed == false) return
    AppLog.logger.verbose("Banner. startVisibilityTracker $this")
    // Seeds the state from the visibility flag before any rectangle event arrives.
    visible.set(visibility == View.VISIBLE)
    visibilitySubject.onNext(visible.get())
    // An empty visible rect maps to false, and distinctUntilChanged drops repeats, so only real
    // changes are logged and emitted.
    visibilityDisposable = visibleRectChanges().map { !it.isEmpty }.distinctUntilChanged()
        .doOnNext {
          visible.set(it)
          AppLog.logger.verbose("Banner. $this visibility: ${if (it) "VISIBLE" else "INVISIBLE"}")
          visibilitySubject.onNext(it)
        }
        .doOnSubscribe {
          AppLog.logger.verbose("Banner. Subscribe visibility observable")
        }
        .doOnDispose {
          AppLog.logger.verbose("Banner. Disposed visibility observable")
        }
        .subscribe()
  }
}
