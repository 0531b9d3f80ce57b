/*
 * Builds a crop widget in code by stacking a gesture crop image view under a crop-frame overlay,
 * both filling this FrameLayout. One styled-attribute array configures both children. Two
 * listeners then keep them in step: the image's crop ratio becomes the overlay's target aspect
 * ratio, and crop rectangles from the overlay go back to the image.
 */
package io.meltelor.image.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yalantis.ucrop.view.OverlayView;

import io.meltelor.image.Styleable;

public class GUCropView extends FrameLayout {

    private final GOverlayView overlayView;
    private GGestureCropImageView cropImageView;

    public GUCropView(@NonNull Context context) {
        this(context, null);
    }

    public GUCropView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GUCropView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 16dp converted to pixels, so at density 2.0 the overlay is inset 32 px on every side.
        int margin = (int) (16 * getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams fl = new LayoutParams(-1, -1);
        cropImageView = new GGestureCropImageView(context);
        addView(cropImageView, fl);
        overlayView = new GOverlayView(context);
        overlayView.setPadding(margin, margin, margin, margin);
        // It is added after the image view, so it draws on top and is offered touches first.
        addView(overlayView, fl);
        // One array serves both children, so it is recycled only after both have read it.
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.GUCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        a.recycle();
        this.linkViews();
    }

    private void linkViews() {
        this.cropImageView.setCropBoundsChangeListener((cropRatio) -> {
            this.overlayView.setTargetAspectRatio(cropRatio);
        });
        this.overlayView.setOverlayViewChangeListener((cropRect) -> {
            this.cropImageView.setCropRect(cropRect);
        });
    }

    @NonNull
    public GGestureCropImageView getCropImageView() {
        return this.cropImageView;
    }

    @NonNull
    public OverlayView getOverlayView() {
        return this.overlayView;
    }

    /**
     * Presses on child views are shown at once instead of being delayed.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
