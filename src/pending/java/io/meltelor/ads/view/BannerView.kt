package io.meltelor.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ViewSwitcher
import androidx.transition.Slide
import androidx.transition.TransitionManager
import ads.AdsManager
import ads.Logger
import banners.BannerController
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import rxviews.ViewObservables

/**
 * Контейнер баннеров: показывается, только если баннеры включены, и отслеживает свою видимость
 */
class BannerView : ViewSwitcher {
  private val visibilitySubject = BehaviorSubject.N0<Boolean>()
  private var visibilityDisposable: Disposable? = null // отписка от отслеживания
  private val visible = AtomicBoolean(false)
  private var detached = false

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    Logger.tagged.verbose("Banner. new $this")
  }

  fun addAdView(adView: View) {
    addView(adView)
  }

  fun hide() {
    visibility = View.GONE
  }

  /**
   * In layout preview the banner is never shown and AdsManager is not read.
   */
  fun shouldShow() : Boolean = !isInEditMode && AdsManager.instance.isBannerEnabled

  fun isVisible() = visible.get()

  /**
   * Disposes the tracker and drops child views before detaching from the controller, then hides.
   */
  fun release() {
    visibilityDisposable?.dispose()
    removeAllViews()
    controller?.detach(this)
    visibility = View.GONE
  }

  fun show() {
    visibility = View.VISIBLE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    if (isInEditMode) return
    // Once detached, this instance never re-attaches to the controller through a later attach,
    // because nothing resets this flag.
    if (detached) {
      Logger.tagged.verbose("Banner. prevent reAttach detached %$hexHashCode to $this")
      return
    }
    Logger.tagged.verbose("Banner. onAttachedToWindow $hexHashCode to $this")
    attachToController()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    if (isInEditMode) return
    detached = true
    Logger.tagged.verbose("Banner. onDetachedFromWindow $hexHashCode $this")
    controller?.detach(this)
    visibilityDisposable?.dispose()
    removeAllViews()
  }

  override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
    super.onWindowFocusChanged(hasWindowFocus)
    // Regaining focus re-runs the attach step; startVisibilityTracker returns early while its
    // tracker is live.
    if (hasWindowFocus) {
      Logger.tagged.verbose("Banner. attach BannerView on onWindowFocusChanged")
      attachToController()
    }
  }

  fun showNextAd() {
    // The transition must begin before showNext so the switch animates as a slide from the bottom.
    TransitionManager.beginDelayedTransition(this, Slide(Gravity.BOTTOM))
    showNext()
  }

  /**
   * Null in edit mode, so every controller call is skipped there.
   */
  private val controller: BannerController?
    get() = if (!isInEditMode) AdsManager.instance.swapBanner else null

  val placement: String
    get() {
      // Falls back to "unknown" when the tag is null or not a String.
      return tag as? String ?: "unknown"
    }

  val visibilityObservable: Observable<Boolean>
    get() = visibilitySubject

  override fun toString(): String {
    return "BannerView{ $hexHashCode - $tag }"
  }

  /**
   * Uses the identity hash so log ids stay per-instance whatever hashCode does.
   */
  val hexHashCode: String
    get() = Integer.toHexString(System.identityHashCode(this))

  private fun attachToController() {
    if (shouldShow()) {
      startVisibilityTracker()
      controller?.attach(this)
    } else {
      visibility = View.GONE
    }
  }

  private fun startVisibilityTracker() {
    // трекер ещё активен
    if (visibilityDisposable?.b() == false) return
    Logger.tagged.verbose("Banner. startVisibilityTracker $this")
    // Seeds the subject with the current visibility so subscribers get a value before the first
    // change.
    visible.set(visibility == View.VISIBLE)
    visibilitySubject.onNext(visible.get())
    visibilityDisposable = ViewObservables.visibility(this)
        .G {
          visible.set(it)
          Logger.tagged.verbose("Banner. $this visibility: ${if (it) "VISIBLE" else "INVISIBLE"}")
          visibilitySubject.onNext(it)
        }
        .H {
          Logger.tagged.verbose("Banner. Subscribe visibility observable")
        }
        .C {
          Logger.tagged.verbose("Banner. Disposed visibility observable")
        }
        .w0()
  }
}
