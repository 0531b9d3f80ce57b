/*
 * Bottom sheet wrapping an inflated date-time selector layout; setTime pushes a Calendar into the
 * inner selector and uses the current time when no Reminder is given. The close button clears the
 * selection and hides the sheet, while the done button logs the selected date and hides it.
 * Touches on the root are consumed.
 */
package io.meltelor.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.binding.DateTimeSelectorBinding;

import io.meltelor.model.Reminder;

import java.util.Calendar;

import app.log3.AppLog;
import app.log3.LogCategory;

public class DateAndTimeSelector extends BottomSheetView {

  private DateTimeSelectorBinding binding;

  public interface DateSelectionListener {
  }

  public DateAndTimeSelector(@NonNull Context context) {
    super(context);
    initViews();
  }

  public DateAndTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initViews();
  }

  public DateAndTimeSelector(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  private void initViews() {
    // With attachToRoot set to true, the inflated layout is added as a child of this view.
    this.binding = DateTimeSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);
    // Close runs onDoneClick (clear and hide) and done runs onCancelClick (log and hide); this
    // wiring decides what each button does.
    binding.btnClose.setOnClickListener(this::onDoneClick);
    binding.btnDone.setOnClickListener(this::onCancelClick);
    // Returning true keeps touches inside the sheet from reaching views behind it.
    binding.getRoot().setOnTouchListener(DateAndTimeSelector::consumeTouch);
  }

  private void onDoneClick(View v) {
    binding.viewDateSelector.cancelSelection();
    hide();
  }

  private void onCancelClick(View v) {
    logSelectedDate();
    hide();
  }

  private static boolean consumeTouch(View v, MotionEvent event) {
    return true;
  }

  private void logSelectedDate() {
    Calendar selectedDate = binding.viewDateSelector.getSelectedDate();
    AppLog.info(LogCategory.PLANNER ,"Selected date " + selectedDate.getTime());
  }

  public void setOnDateSelectionListener(final DateSelectionListener listener) {
  }


  public void setTime(final Reminder reminder) {
    final Calendar date = Calendar.getInstance();
    // A null reminder falls back to the current date and time.
    setTime((reminder!=null)?reminder.getNotificationCalendar():date );
  }

  public void setTime(final Calendar date){
    binding.viewDateSelector.setDate(date);
  }

  @Override
  protected void onExpanded() {
    super.onExpanded();
  }

  @Override
  protected void onHidden() {
    super.onHidden();
  }

  @Override
  public void hide() {
    super.hide();
  }
}
