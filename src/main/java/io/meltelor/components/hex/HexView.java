/*
 * A single star-shaped button: a StarProgressDrawable behind a centred icon, clipped to a star
 * outline. expand plays a 210 ms sequence that grows the drawable, then fades the icon in while
 * raising the view on Z, and finally marks the button shown. hide resets all of this at once. The
 * state field makes repeated calls to either method do nothing, and expandAnimator lets hide stop
 * an expand that is still running.
 */
package io.meltelor.components.hex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.meltelor.R;

import app.shape.StarOutlineProvider;
import app.shape.StarProgressDrawable;

public class HexView extends ConstraintLayout implements View.OnClickListener {

    private StarProgressDrawable hexDrawable;
    private ImageView iconView;
    private ImageView hexBackground;
    // 1 = hidden, 2 = shown
    private int state;
    /**
     * The last expand sequence started; kept so hide can cancel it.
     */
    private AnimatorSet expandAnimator;

    /**
     * Both are 1dp in pixels, set in init: zOffset is the translationZ that expand reaches, and
     * elevationBase is the elevation applied when expand finishes.
     */
    private float zOffset;
    private float elevationBase;

    private int iconSizePx;
    private int iconResId;
    private boolean randomPhase = false;

    public HexView(Context context) {
        super(context);
        init();
    }

    public HexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void updateIconAlpha(ValueAnimator va) {
        iconView.setAlpha(va.getAnimatedFraction());
    }

    public void setIconRotated(boolean rotated) {
        // 405 degrees is a full turn plus 45, so turning on spins the icon once before it rests at
        // 45 degrees; the animation starts from the current rotation.
        iconView.animate().rotation(rotated ? 360+45 : 0).setDuration(210).start();
    }

    public void swapIcon(int iconResId) {
        // Flips the rotation between 0 and 360, which on screen is one full spin either way, while
        // the new image is set at once.
        iconView.animate().rotation(iconView.getRotation()==0 ? 360 : 0).setDuration(130).start();
        setIconResId(iconResId);
    }

    public void hide() {
        // A running expand is cancelled first; its end listener sets state 2, so the hide below runs.
        if (expandAnimator != null) expandAnimator.cancel();
        if (state == 1) return;

        // Setting elevation and Z back to 0 removes the shadow that expand added; the drawable and
        // icon are set straight to their start values rather than animated.
        setElevation(0f);
        setZ(0);

        hexDrawable.visibilityProperty.set(hexDrawable, 0);
        hexDrawable.progressProperty.set(hexDrawable, 0f);
        iconView.setAlpha(0f);
        iconView.setVisibility(GONE);

        state = 1;
    }

    /**
     * Called from all three constructors; it creates the drawable and both child views that the
     * other methods use.
     */
    public void init() {
        elevationBase = 1.0f * getResources().getDisplayMetrics().density;
        zOffset = 1.0f * getResources().getDisplayMetrics().density;

        // A 56dp icon box, e.g. 168px at density 3.0: room for the placeholder's word.
        iconSizePx = (int) (56 * getResources().getDisplayMetrics().density);

        hexBackground = new ImageView(getContext());
        LayoutParams hexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // Constraining all four sides to the parent centres the star background.
        hexParams.topToTop = LayoutParams.PARENT_ID;
        hexParams.bottomToBottom = LayoutParams.PARENT_ID;
        hexParams.endToEnd = LayoutParams.PARENT_ID;
        hexParams.startToStart = LayoutParams.PARENT_ID;

        hexDrawable = new StarProgressDrawable();
        hexBackground.setImageDrawable(hexDrawable);
        addView(hexBackground, hexParams);

        iconView = new ImageView(getContext());
        // The view's alpha, which the fade-in raises (setAlpha(int) would set the image's alpha to 0 for good).
        iconView.setAlpha(0f);
        iconView.setVisibility(GONE);
        iconView.setImageResource(R.drawable.ic_add_black_24dp);

        // A size, not a measure spec (whose mode bits make a huge width).
        LayoutParams iconParams = new LayoutParams(iconSizePx, iconSizePx);

        iconParams.topToTop = LayoutParams.PARENT_ID;
        iconParams.bottomToBottom = LayoutParams.PARENT_ID;
        iconParams.endToEnd = LayoutParams.PARENT_ID;
        iconParams.startToStart = LayoutParams.PARENT_ID;
        addView(iconView, iconParams);

        // Makes the view clickable; HexViewGroup later replaces this listener with its own.
        setOnClickListener(this);

        // Clips the children and the shadow to the star shape instead of the view's rectangle.
        setOutlineProvider(new StarOutlineProvider());
        setClipToOutline(true);
        state = 1;
    }

    @Override
    public void onClick(View view) {
        /* actions are handled by parent group. */
    }

    public void expand() {
        if (state == 2) return;

        // The icon is made visible first but stays at alpha 0 until colorIconAppear's updates
        // raise it.
        iconView.setVisibility(VISIBLE);
        StarProgressDrawable hex = hexDrawable;
        ObjectAnimator hideShow = ObjectAnimator.ofFloat(hex, hex.progressProperty, 0f, 1f);
        hideShow.setDuration(130);
        hideShow.setInterpolator(new LinearInterpolator());
        ObjectAnimator colorIconAppear = ObjectAnimator.ofInt(hex, hex.visibilityProperty, 0, 255);
        // The icon's alpha follows the animated fraction from 0 to 1, so it reaches full opacity
        // as the drawable reaches 255.
        colorIconAppear.addUpdateListener(animation -> updateIconAlpha(animation));
        colorIconAppear.setDuration(80);
        colorIconAppear.setInterpolator(new LinearInterpolator());

        ObjectAnimator backIconAppear = ObjectAnimator.ofFloat(HexView.this, "translationZ", 0, zOffset);
        backIconAppear.setDuration(80);
        backIconAppear.setInterpolator(new LinearInterpolator());

        AnimatorSet elevationAppear = new AnimatorSet();
        elevationAppear.playTogether(colorIconAppear, backIconAppear);
        // The set's 80 ms duration applies to both of its children, giving 130 + 80 = 210 ms for
        // the whole sequence.
        elevationAppear.setDuration(80);

        AnimatorSet setAppear = new AnimatorSet();
        setAppear.playSequentially(hideShow, elevationAppear);
        setAppear.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs when the set is cancelled, so a cancelled expand still ends with the
                // elevation set and state 2.
                setElevation(elevationBase);
                state = 2;
            }
        });
        expandAnimator = setAppear;
        setAppear.start();
    }

    public void setDrawableColor(int color) {
        // White clears the filter, so the drawable shows its own colours; any other colour tints
        // it with SRC_IN, which keeps the star's shape and alpha but replaces its colour.
        if (color == Color.WHITE) {
            hexDrawable.clearColorFilter();
        } else {
            hexDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
        iconView.setImageResource(iconResId);
    }

    public void setRandomPhase(boolean randomPhase) {
        this.randomPhase = randomPhase;
    }
}
