/*
 * Turns a seek bar running 0 to 200 and centred at 100 into a signed control. Each progress change
 * is mapped onto a float range taken from layout attributes and onto a signed label, and both go
 * to an optional listener. A double tap snaps the bar back to the centre after a short delay.
 */
package io.meltelor.image.editor.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.schedulers.Schedulers;

import io.meltelor.image.Styleable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class RangeSeekBar extends SeekBar {

    /**
     * Called on every progress change, including changes made in code, with the mapped value and a
     * signed label.
     */
    public interface OnValueChangeListener {
        void onValueChanged(final float value, final String friendlyValue);
    }

    private OnValueChangeListener onValueChangeListener;

    private GestureDetector gestureDetector;

    /**
     * Progress 0 maps to rangeStart and progress 200 maps to rangeEnd.
     */
    private float rangeStart = -1.0f;
    private float rangeEnd = 1.0f;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector( context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(final MotionEvent e) {
                // Reset to the middle (neutral) position after Action short delay on the main thread
                Completable.timer(100L, TimeUnit.MILLISECONDS, Schedulers.from(RangeSeekBar.this::post))
                        .doOnComplete(new Action() {

                    @Override
                    public void run() {
                        // The animated setProgress overload exists only from API 24, so older
                        // versions jump straight to the centre.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            setProgress(100, true);
                        } else {
                            setProgress(100);
                        }
                    }
                })
                        .subscribe();
                // Returning true lets the touch listener consume this event, so the seek bar does
                // not handle it.
                return true;

            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // Single taps are not consumed, so the seek bar still handles them.
                return false;
            }
        });
        // Attributes missing from the layout keep the same -1 and 1 defaults as the field
        // initialisers.
        TypedArray Action = getContext().obtainStyledAttributes(attrs, Styleable.RangeSeekBar, 0, 0);
        rangeStart = Action.getFloat(Styleable.RangeSeekBar_rangeStart, -1.0f);
        rangeEnd = Action.getFloat(Styleable.RangeSeekBar_rangeEnd, 1.0f);
        Action.recycle();

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });

        setOnSeekBarChangeListener(new io.meltelor.image.util.listener.SeekBarChangeAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                String prepend           = "";
                // Integer division halves the progress to a percentage from 0 to 100, so odd
                // values round down: with the default range, 131 gives 65, which maps to -1 + 2 *
                // 65 / 100 = 0.3.
                final float interpolated = interpolate(i / 2, rangeStart, rangeEnd);

                // The label gives the signed distance from the centre: 130 shows "+30", 40 shows
                // "-60" and 100 shows "0".
                if (i > 100) {
                    prepend = "+";
                } else if (i < 100) {
                    prepend = "-";
                }
                int displayValue = i;
                if (i >= 100) {
                    displayValue -= 100;
                } else {
                    displayValue = 100 - displayValue;
                }
                String friendlyDisplayValue = String.format(Locale.US, "%s%d", prepend, displayValue);
                if (onValueChangeListener != null) {
                    onValueChangeListener.onValueChanged(interpolated, friendlyDisplayValue);
                }

            }
        });

        // The default maximum is still 100 here, and 100 becomes the centre once setMax(200)
        // widens the scale; no value listener is attached yet.
        setProgress(100);
        setMax(200);
    }

    /**
     * Percent 0 returns fromRangeStart and percent 100 returns fromRangeEnd.
     */
    private float interpolate(final int percent, final float fromRangeStart, final float fromRangeEnd) {
        return fromRangeStart + (fromRangeEnd - fromRangeStart) * percent / 100.0f;
    }

    public final OnValueChangeListener getOnValueChangeListener() {
        return this.onValueChangeListener;
    }

    public final void setOnValueChangeListener(OnValueChangeListener listener) {
        this.onValueChangeListener = listener;
    }

    public final float getRangeEnd() {
        return this.rangeEnd;
    }

    public final void setRangeEnd(float rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public final float getRangeStart() {
        return this.rangeStart;
    }

    public final void setRangeStart(float rangeStart) {
        this.rangeStart = rangeStart;
    }
}
