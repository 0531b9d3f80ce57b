/*
 * Stacks a gesture-driven crop image view under a padded overlay, both filling this FrameLayout.
 * Both children read one shared styled-attribute set, then are linked so that crop-bound changes
 * on the image reset the overlay's target aspect ratio and overlay edits push a new crop rect back
 * to the image.
 */
package io.meltelor.image.core.crop.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.yalantis.ucrop.R;
import com.yalantis.ucrop.view.OverlayView;

import io.meltelor.image.editor.view.GGestureCropImageView;
import io.meltelor.image.editor.view.GOverlayView;

/**
 * A view that composes {@link GGestureCropImageView} and {@link GOverlayView}.
 */
@SuppressWarnings("unused")
public class GUCropView extends FrameLayout {

    private final GOverlayView overlayView;
    private GGestureCropImageView cropImageView;

    public GUCropView(@NonNull Context context) {
        this(context, null);
    }

    public GUCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GUCropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Converts 16dp to pixels; at density 2.0 this gives 32px of overlay padding.
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        cropImageView = new GGestureCropImageView(context);
        addView(cropImageView, params);

        overlayView = new GOverlayView(context);
        overlayView.setPadding(padding, padding, padding, padding);

        // Added after the image so the overlay draws on top and receives touches first.
        addView(overlayView, params);

        // Both children must read the attributes before the array is recycled.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        a.recycle();

        // Runs last, once both children exist.
        linkViews();
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Not a scrolling container, so children show their pressed state without delay.
        return false;
    }

    @NonNull
    public GGestureCropImageView getCropImageView() {
        return cropImageView;
    }

    @NonNull
    public OverlayView getOverlayView() {
        return overlayView;
    }

    /**
     * Keeps the overlay's aspect ratio and the image's crop rect in sync.
     */
    private void linkViews() {
        cropImageView.setCropBoundsChangeListener(overlayView::setTargetAspectRatio);
        overlayView.setOverlayViewChangeListener(cropImageView::setCropRect);
    }
}
