/*
 * Bottom sheet that hosts one HashtagSetView and forwards data and listener setters to it, so
 * callers configure the list through the sheet. Touches on the sheet itself are consumed. Every
 * constructor runs initView, so the child exists before any setter is called.
 */
package io.meltelor.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.meltelor.model.HashtagSet;

import java.util.List;

public class HashtagSetSelector extends BottomSheetView {


  public interface VisibilityListener {
  }
  private HashtagSetView hashtagSetView;

  public HashtagSetSelector(@NonNull Context context) {
    super(context);
    initView();
  }

  public HashtagSetSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public HashtagSetSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    final ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 720);
    params.startToStart = params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
    hashtagSetView = new HashtagSetView(getContext());
    // Returning true swallows every touch on the sheet's own area, so touches do not fall through
    // to views behind it.
    setOnTouchListener(HashtagSetSelector::consumeTouch);
    addView(hashtagSetView);
  }

  private static boolean consumeTouch(View v, MotionEvent event) {
    return true;
  }

  @Override
  protected void onExpanded() {
    super.onExpanded();
  }

  @Override
  protected void onHidden() {
    super.onHidden();
  }

  public void setOnVisibilityListener(HashtagSetSelector.VisibilityListener listener) {
  }

  /**
   * Passes the list straight to HashtagSetView.setData, which diffs it against the current
   * contents.
   */
  public void setData(List<HashtagSet> hashtagSets) {
    hashtagSetView.setData(hashtagSets);
  }

  public void setOnAddBtnClickListener(OnClickListener onAddBtnClickListener) {
    hashtagSetView.setOnAddBtnClickListener(onAddBtnClickListener);
  }

  /**
   * Row taps and delete taps in the list reach this listener as onSelect and onRemove.
   */
  public void setOnHashtagSetSelectorListener(HashtagSetView.HashtagSetSelectorListener listener) {
    hashtagSetView.setOnHashtagSetSelectorListener(listener);
  }

  public void setOnHashtagSetTypeChangeListener(HashtagSetView.TypeChangeListener listener) {
    hashtagSetView.setOnHashtagSetTypeChangeListener(listener);
  }
}
