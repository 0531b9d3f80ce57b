/*
 * A ViewSwitcher that holds banner AdView children, registers itself with the SDK banner registry
 * while attached, and exposes an impression stream and a visibility stream through impressions()
 * and visibilityChanges(). The constructor creates both subjects and the shared visible flag.
 * onAttachedToWindow starts visibility tracking and registers the view. onDetachedFromWindow and
 * destroy unregister it and remove its children. Whenever an ad becomes the shown child, its tag
 * is read as an int once it is laid out and pushed to the impression stream.
 */
package com.syvania.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import app.ads.sdk.AdsManager;
import app.ads.sdk.registry.BannerRegistry;
import app.ads.sdk.ui.BannerAdContainer;

import com.google.android.gms.ads.AdView;
import com.syvania.core.log.Logger;
import com.syvania.core.util.view.LayoutObservable;
import com.syvania.core.util.view.VisibilityObservable;

import f.a.d0.c_2;
import f.a.p;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class BannerView extends ViewSwitcher implements BannerAdContainer {

  private BannerRegistry adRegistry;
  private f.a.l0.c_2<Integer> impressionSubject;
  /**
   * Last known visibility: seeded from getVisibility() when tracking starts, updated on each
   * observed change, and read by isVisible().
   */
  private AtomicBoolean visible;
  private f.a.l0.a<Boolean> visibilitySubject;
  private c_2 visibilityTracker;

  public BannerView(Context context) {
    this(context, null);
  }

  public BannerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // In the layout preview the constructor stops before the SDK lookup, so the fields stay null;
    // attach and detach check isInEditMode for the same reason.
    if (isInEditMode()) {
      return;
    }

    Logger.debug("BANNER", "new %s", this);
    visible = new AtomicBoolean(false);

    adRegistry = AdsManager.getInstance()
        .getBannerRegistry();
    impressionSubject = f.a.l0.c_2.L0();
    visibilitySubject = f.a.l0.a.L0();
  }

  private void emitImpression(Integer count) {
    impressionSubject.e(count);
  }

  private void updateVisible(Boolean visible) {
    this.visible.set(visible);
  }

  private void logVisibilityChange(Boolean visible) {
    Logger.debug("BANNER", "Banner %s visibility changed: %s", this,
        visible ? "VISIBLE" : "INVISIBLE");
  }

  private void startVisibilityTracker() {
    // skip when a tracker is still running
    if (visibilityTracker != null && !visibilityTracker.f()) {
      return;
    }

    Logger.debug("BANNER", "startVisibilityTracker %s", this);

    // The current state is pushed first, so the visibility stream carries a value before any
    // change is observed.
    visible.set(getVisibility() == View.VISIBLE);
    visibilitySubject.e(visible.get());

    // Each observed change updates the flag, is logged and is forwarded to visibilitySubject. The
    // result is kept so destroy and detach can stop it, and so the check above can skip a second
    // start.
    visibilityTracker = VisibilityObservable.changes(this)
        .E(this::updateVisible)
        .E(this::logVisibilityChange)
        .E(visibilitySubject::e)
        .w0();
  }

  private void setImpressionTracker(AdView view) {
    Logger.debug("BANNER", "Register view visibility tracker %s", this);

    // After the ad view is laid out, its tag is cast to int and emitted as an impression; errors
    // are only logged. A view whose tag is not an Integer fails the cast.
    LayoutObservable.whenLaidOut(view)
        .A(v -> (int) v.getTag())
        .r(this::emitImpression)
        .p(error -> Logger.error("BANNER", "Error on setImpressionTracker", error))
        .G();
  }

  @Override
  public void destroy() {
    if (visibilityTracker != null) {
      visibilityTracker.h();
    }
    removeAllViews();
    adRegistry.unregister(this);
    setVisibility(View.GONE);
  }

  @Override
  public void addAd(@NonNull AdView view) {
    // A ViewSwitcher shows its first added child, so only that child is tracked here; later
    // children are tracked when showNextAd switches to them.
    if (getChildCount() == 0) {
      setImpressionTracker(view);
    }
    addView(view);
  }

  @Override
  public void showNextAd() {
    TransitionManager.beginDelayedTransition(this, new Slide(Gravity.BOTTOM));
    // The incoming child gets its tracker before showNext, so its impression is emitted once it is
    // laid out as the visible ad.
    setImpressionTracker((AdView) getNextView());
    showNext();
  }

  @Override
  public p<Boolean> visibilityChanges() {
    return visibilitySubject;
  }

  @Override
  public p<Integer> impressions() {
    return impressionSubject;
  }

  public void hide() {
    setVisibility(GONE);
  }

  @Override
  public boolean isVisible() {
    return visible.get();
  }

  public void show() {
    setVisibility(VISIBLE);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isInEditMode()) {
      return;
    }

    Logger.debug("BANNER", "onAttach %s to %s", this, getParent());

    startVisibilityTracker();
    adRegistry.register(this);
    // The view still registers when ads are disabled, but it hides itself.
    if (!AdsManager.getInstance()
        .isAdsEnabled()) {
      setVisibility(View.GONE);
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (isInEditMode()) {
      return;
    }

    Logger.debug("BANNER", "onDetach %s", this);

    adRegistry.unregister(this);
    visibilityTracker.h();
    removeAllViews();
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus) {
    super.onWindowFocusChanged(hasWindowFocus);
    // Only focus gain re-registers; losing focus does nothing.
    if (hasWindowFocus) {
      Logger.info("BANNER", "onWindowFocusChanged");
      adRegistry.register(this);
    }
  }

  @NonNull
  @Override
  public String toString() {
    // The identity hash tells apart two banners that share the same tag in the logs.
    return String.format(Locale.US, "BannerView{ %s - %s }",
        Integer.toHexString(System.identityHashCode(this)), getTag());
  }
}
