/*
 * FrameLayout that acts as the content of a BottomSheetBehavior held by its parent. On each attach
 * it measures itself within the display size, uses that height as the peek height, makes the sheet
 * hideable and starts it hidden. Subclasses react through onExpanded and onHidden, which the state
 * callback calls. hide() and isShown() work on the same behavior.
 */
package io.meltelor.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class BottomSheetView extends FrameLayout {

  protected BottomSheetBehavior<View> behavior;
  private boolean dismissRequested;
  private BottomSheetBehavior.BottomSheetCallback stateCallback = new BottomSheetBehavior.BottomSheetCallback() {

    int lastState;

    @SuppressLint("ClickableViewAccessibility") @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
      // While sliding, the sheet passes ACTION_DOWN on to its normal handling, but the listener
      // consumes every later event of the gesture.
      bottomSheet.setOnTouchListener(this::isNotActionDown);
    }

    @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {
      switch (newState) {
        default:
          break;
        case BottomSheetBehavior.STATE_HIDDEN:
          // Clears the flag set by hide(), so it is false again once the sheet is hidden, whatever
          // hid it.
          dismissRequested = false;
          onHidden();
          lastState = newState;
          break;
        case BottomSheetBehavior.STATE_EXPANDED:
          lastState = newState;
          onExpanded();
          break;
        case BottomSheetBehavior.STATE_COLLAPSED:
          lastState = newState;
          break;
        case BottomSheetBehavior.STATE_DRAGGING:
          break;
      }
    }

    private boolean isNotActionDown(View v, MotionEvent motionEvent) {
      return motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN;
    }
  };

  public BottomSheetView(@NonNull Context context) {
    super(context);
  }

  public BottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public BottomSheetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void hide() {
    dismissRequested = true;
    // Requires setupBottomSheet to have run, because behavior is assigned only there; that happens
    // on attach.
    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }

  protected void onExpanded() {

  }

  protected void onHidden() {

  }

  public void setupBottomSheet() {
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    int widthSpec = MeasureSpec.makeMeasureSpec(metrics.widthPixels, MeasureSpec.AT_MOST);
    int heightSpec = MeasureSpec.makeMeasureSpec(metrics.heightPixels, MeasureSpec.AT_MOST);
    // Measuring with AT_MOST at the display size gives the height the content wants, capped at the
    // screen, and that becomes the peek height.
    this.measure(widthSpec, heightSpec);

    int expandedHeight = getMeasuredHeight();

    // The parent must carry a BottomSheetBehavior; BottomSheetBehavior.from throws otherwise.
    behavior = BottomSheetBehavior.from((View) getParent());
    behavior.addBottomSheetCallback(stateCallback);
    behavior.setHideable(true);
    behavior.setPeekHeight(expandedHeight);
    behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
  }

  public int getPeekHeight() {
    return behavior.getPeekHeight();
  }

  @Override public boolean isShown() {
    if (this.behavior == null) {
      return false;
    }
    int state = this.behavior.getState();
    // Every state other than hidden counts as shown, including collapsed, dragging and settling.
    // Returns false before setup.
    return state != BottomSheetBehavior.STATE_HIDDEN;
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setupBottomSheet();
  }
}
