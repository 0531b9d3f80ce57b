/*
 * A ConstraintLayout that inflates a fixed native-ad layout and binds an ad object into its
 * UnifiedNativeAdView. The headline, icon, media, ad-choices and call-to-action views are bound to
 * the ad, and the view is registered with the SDK native registry while it is attached. Its
 * measured width is derived from its height alone. After binding, it waits for the ad view's
 * layout and sets top-end gravity on a nested RelativeLayout to move the ad-choices icon.
 */
package com.syvania.ads.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.sdk.AdsManager;
import app.ads.sdk.R;
import app.ads.sdk.registry.NativeRegistry;
import app.ads.sdk.ui.NativeAdContainer;

import com.google.android.gms.ads.formats.AdChoicesView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.g_2;
import com.syvania.core.log.Logger;
import com.syvania.core.util.view.LayoutObservable;

public class NativeView extends ConstraintLayout implements NativeAdContainer {

  @NonNull
  private final UnifiedNativeAdView adView;
  private final AdChoicesView adChoicesView;
  @NonNull
  private final Button callToActionView;
  @NonNull
  private final TextView headlineView;
  @NonNull
  private final ImageView iconView;
  @NonNull
  private final MediaView mediaView;
  @NonNull
  private final NativeRegistry nativeAdTracker;
  /**
   * The ad currently bound. setNativeAd compares it by identity to skip rebinding the same ad.
   */
  @Nullable
  private g_2 nativeAd;

  public NativeView(@NonNull Context context) {
    this(context, null);
  }

  public NativeView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NativeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    nativeAdTracker = AdsManager.getInstance()
        .getNativeRegistry();

    // The layout is inflated with this view as its root, so the lookups below find its views among
    // this view's children.
    LayoutInflater.from(context)
        .inflate(R.layout.view_native_ad, this, true);

    adView = findViewById(R.id.native_ad_view);
    iconView = adView.findViewById(R.id.native_ad_icon);
    adChoicesView = adView.findViewById(R.id.native_ad_choices);
    headlineView = adView.findViewById(R.id.native_ad_headline);
    TextView bodyView = adView.findViewById(R.id.native_ad_body);
    mediaView = adView.findViewById(R.id.native_ad_media);
    callToActionView = adView.findViewById(R.id.native_ad_call_to_action);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    nativeAdTracker.register(this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    nativeAdTracker.unregister(this);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    MeasureSpec.getSize(widthMeasureSpec);
    // Width is 1.54 times the given height; for example, a height spec of 200 gives a width of
    // 308. The incoming width does not affect the result.
    int width = (int) (height * 1.54f);

    int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);

    for (int i = 0; i < getChildCount(); i++) {
      View child = getChildAt(i);
      // Every child is measured at exactly this width and height.
      child.measure(childWidthSpec, childHeightSpec);
    }

    // This replaces the size that super.onMeasure set above.
    setMeasuredDimension(width, height);
  }

  @Override
  public void setNativeAd(g_2 nativeAd) {
    // Passing the ad that is already bound does nothing.
    if (this.nativeAd == nativeAd) {
      return;
    }
    this.nativeAd = nativeAd;

    headlineView.setText(nativeAd.d());

    // The icon is shown only when the ad supplies one; otherwise it is GONE and takes no space.
    if (nativeAd.e() != null) {
      iconView.setImageDrawable(nativeAd.e()
          .a());
      iconView.setVisibility(View.VISIBLE);
    } else {
      iconView.setVisibility(View.GONE);
    }

    callToActionView.setText(this.nativeAd.c());

    // Each asset view is assigned to adView first, and then the ad is handed to it.
    adView.setHeadlineView(headlineView);
    adView.setMediaView(mediaView);
    adView.setIconView(iconView);
    adView.setAdChoicesView(adChoicesView);
    adView.setCallToActionView(callToActionView);
    adView.setNativeAd(this.nativeAd);

    // move the ad choices icon to the top end corner
    LayoutObservable.whenLaidOut(adView)
        .r(ad -> {
          ((UnifiedNativeAdView) ad).getAdChoicesView();
          ((UnifiedNativeAdView) ad).getChildAt(2);
          // Reaches the first child of adView's third child and casts it to RelativeLayout. If the
          // hierarchy differs, the lookup or cast throws, and the err handler below logs a
          // warning.
          RelativeLayout callChild = (RelativeLayout) ((ViewGroup) ((ViewGroup) ad).getChildAt(2))
              .getChildAt(0);

          if (callChild != null) {
            callChild.setGravity(Gravity.TOP | Gravity.END);
          }
        })
        .y()
        .r(err -> Logger.warn("NATIVE", "Error on Gravity fix"))
        .B()
        .E();
  }
}
