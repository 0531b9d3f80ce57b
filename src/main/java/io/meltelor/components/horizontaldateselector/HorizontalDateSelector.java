/*
 * A date-and-time picker built from four snapping RecyclerViews: horizontal dates and months
 * strips, and the vertical hoursList and minutesList. Each list reports its settled center item
 * through DateScrollListener. A settled date updates selectedDate, scrolls the months strip and
 * refreshes the date labels, while the hour and minute lists rewrite the header time that
 * getSelectedDate merges into its result. Tapping the root switches between calendar mode and time
 * mode with an animated transition that rewires ConstraintLayout constraints. dayOffset holds the
 * centered dates position and is the base for the relative scrolls made by date clicks, the month
 * buttons and setDate.
 */
package io.meltelor.components.horizontaldateselector;

import app.diff.FontUtils;
import app.log3.AppLog;
import app.log3.LogCategory;
import app.ui.binding.DateSelectorBinding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import io.meltelor.R;

import java.util.Calendar;
import java.util.Locale;

import transitions.ColorTransition;

import recycler.rx.ViewObservable;

public class HorizontalDateSelector extends LinearLayout {

    /**
     * Static, so every constructor reloads them and all instances share the values read last.
     */
    private static int PRIMARY_TEXT, ACCENT_COLOR;
    private float density;

    private ViewGroup rootView;
    @NonNull
    private final DateAdapter dateAdapter;
    @NonNull
    private final LinearLayoutManager dateLayoutManager;
    @NonNull
    private final MonthAdapter monthStripAdapter;
    @NonNull
    private final LinearLayoutManager monthStripLayoutManager;
    /**
     * Bound to hoursList; its centered position is stored in dayPosition.
     */
    @NonNull
    private final TimeAdapter yearStripAdapter;
    @NonNull
    private final LinearLayoutManager yearStripLayoutManager;
    /**
     * Bound to minutesList; its centered position is stored in pickerPosition.
     */
    @NonNull
    private final MinuteAdapter pickerAdapter;
    @NonNull
    private final LinearLayoutManager pickerLayoutManager;

    /**
     * True while datesList is not idle; toggleViewMode does nothing then.
     */
    private boolean isScrolling;
    private DateSelectorBinding binding;
    /**
     * selectedDate changes only when a centered dates item resolves to a date; maxDate is fixed at
     * construction as now plus 365 days and bounds scrollToNextMonth.
     */
    private Calendar selectedDate = Calendar.getInstance(), maxDate = Calendar.getInstance();
    /**
     * dayPosition and pickerPosition are the centered positions in hoursList and minutesList, each
     * one above the value it stands for; dayOffset is the centered position in datesList and the
     * base that every relative dates scroll is measured from.
     */
    private int dayPosition, pickerPosition, monthIndex = 0, dayOffset = 1;
    /**
     * Header time as last set by setHeaderDates; getSelectedDate copies both into its result.
     */
    private int hour, minute;

    public HorizontalDateSelector(Context context) {
        this(context, null);
    }

    public HorizontalDateSelector(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public HorizontalDateSelector(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ACCENT_COLOR = ContextCompat.getColor(getContext(), R.color.colorAccent);
        PRIMARY_TEXT = ContextCompat.getColor(getContext(), R.color.colorPrimaryText);
        density = getContext().getResources().getDisplayMetrics().density;
        // Inflating with attachToRoot true adds the layout as this view's child, so the binding
        // views exist before the lists are set up below.
        binding = DateSelectorBinding.inflate(LayoutInflater.from(getContext()), this, true);
        maxDate.add(Calendar.DAY_OF_YEAR, 365);
        // The transition items start hidden; toggleViewMode shows them when the view leaves
        // calendar mode.
        binding.dateTransitionItem.getRoot().setVisibility(INVISIBLE);
        binding.monthTransitionItem.getRoot().setVisibility(INVISIBLE);

        rootView = binding.getRoot();

        dateAdapter = new DateAdapter(getContext());
        dateAdapter.setOnDateClickListener(this::onDateClick);
        final LinearSnapHelper dateSnapHelper = new LinearSnapHelper();
        dateSnapHelper.attachToRecyclerView(binding.datesList);
        dateLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.datesList.setAdapter(dateAdapter);
        binding.datesList.setLayoutManager(dateLayoutManager);
        // Each settle of the dates list reports the centered position to setDayOffset, which
        // updates dayOffset and the date labels; offset 1 keeps the list off its first item.
        binding.datesList.addOnScrollListener(new DateScrollListener(1, this::setDayOffset));
        // A second listener on the same list, used only to track whether it is moving.
        binding.datesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }
        });

        monthStripAdapter = new MonthAdapter(getContext());
        final LinearSnapHelper monthStripSnapHelper = new LinearSnapHelper();
        monthStripSnapHelper.attachToRecyclerView(binding.monthsList);
        monthStripLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.monthsList.setAdapter(monthStripAdapter);
        binding.monthsList.setLayoutManager(monthStripLayoutManager);
        final DateScrollListener monthScrollListener = new DateScrollListener(0, this::onMonthCentered);
        binding.monthsList.addOnScrollListener(monthScrollListener);

        // Because consumeTouch returns true, the months strip moves only through the
        // smoothScrollToPosition calls in onDateCentered and scrollToToday.
        binding.monthsList.setOnTouchListener((v, event) -> consumeTouch(v, event));

        yearStripAdapter = new TimeAdapter(getContext(), true);
        final LinearSnapHelper yearStripSnapHelper = new LinearSnapHelper();
        yearStripSnapHelper.attachToRecyclerView(binding.hoursList);
        yearStripLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.hoursList.setAdapter(yearStripAdapter);
        binding.hoursList.setLayoutManager(yearStripLayoutManager);
        // Settles of the hour list go to onYearStripCentered and those of the minute list to
        // onPickerItemCentered; both rewrite the header.
        binding.hoursList.addOnScrollListener(new DateScrollListener(0, this::onYearStripCentered));

        pickerAdapter = new MinuteAdapter(getContext());
        final LinearSnapHelper pickerSnapHelper = new LinearSnapHelper();
        pickerSnapHelper.attachToRecyclerView(binding.minutesList);
        pickerLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        binding.minutesList.setAdapter(pickerAdapter);
        binding.minutesList.setLayoutManager(pickerLayoutManager);
        binding.minutesList.addOnScrollListener(new DateScrollListener(0, this::onPickerItemCentered));

        // Run once here with monthIndex 0, so the previous-month button starts dimmed.
        updateMonthTint();

        binding.datesList.smoothScrollBy(-1, 0);

        binding.nextMonthButton.setOnClickListener(this::onNextMonthClick);
        binding.prevMonthButton.setOnClickListener(this::onPrevMonthClick);
        binding.getRoot().setOnClickListener(this::onRootClick);
    }

    /**
     * The header minute becomes (position − 1) × 5; for example, position 7 gives 30.
     */
    private void onPickerItemCentered(int position) {
        pickerPosition = position;
        pickerAdapter.setSelectedPosition(pickerPosition);
        updateHeaderPositions(dayPosition, pickerPosition);
    }

    private void onNextMonthClick(View v) {
        scrollToNextMonth();
    }

    private void onPrevMonthClick(View v) {
        scrollToPrevMonth();
    }

    private void onRootClick(View v) {
        toggleViewMode();
    }

    /**
     * Moves dayOffset item widths from the current scroll position, not to an absolute position;
     * for example, dayOffset 4 with 120-pixel items scrolls 480 pixels.
     */
    private void scrollToSelectedDay(View v) {
        int moveBy = (dayOffset) * dateAdapter.getItemWidth();
        binding.datesList.smoothScrollBy(moveBy, 0);
    }

    /**
     * Reached from setDayOffset after each settle and from scrollToToday. The adapter selection is
     * set even when the position has no date; in that case selectedDate, the months strip and the
     * labels keep their previous state.
     */
    private void onDateCentered(int position) {
        AppLog.verbose(LogCategory.APP, "HorizontalDateSelector. OnDateCenterItemUpdate: " + position);

        dateAdapter.setSelectedPosition(position);
        Calendar centeredDate = dateAdapter.getDateAt(position);
        if (centeredDate == null) return;

        selectedDate = centeredDate;
        // The count from DateUtils is used directly as the months strip position, so the centered
        // month follows selectedDate.
        int monthsDiff = DateUtils.monthsBetweenToday(selectedDate);
        binding.monthsList.smoothScrollToPosition(monthsDiff);
        updateDateLabels(selectedDate);
    }

    private void onDateClick(int position) {
        AppLog.debug(LogCategory.APP, "HorizontalDateSelector. onDateClick " + position);

        // Distance is measured from dayOffset, the last centered position: with dayOffset 3,
        // position 5 and 100-pixel items the list scrolls 200 pixels right. The selection is
        // marked at once; the settle that follows recenters through setDayOffset.
        final int moveBy = (position - dayOffset) * dateAdapter.getItemWidth();
        dateAdapter.setSelectedPosition(position);
        binding.datesList.smoothScrollBy(moveBy, 0);
    }

    /**
     * monthIndex only drives the tint of the month buttons.
     */
    private void onMonthCentered(int position) {
        AppLog.verbose(LogCategory.APP, "HorizontalDateSelector. OnMonthCenterItemUpdate " + position);
        this.monthIndex = position;
        updateMonthTint();
    }

    /**
     * Stores the hour list position and redraws the header with the last minute list position.
     */
    private void onYearStripCentered(int position) {
        dayPosition = position;
        yearStripAdapter.setSelectedPosition(position);
        updateHeaderPositions(dayPosition, pickerPosition);
    }

    /**
     * The arguments are list positions shifted by one: dayPosition 15 and yearStripPosition 7 put
     * 14 and 30 into the header.
     */
    private void updateHeaderPositions(int dayPosition, int yearStripPosition) {
        int day = dayPosition - 1;
        int hour = (yearStripPosition - 1) * 5;
        setHeaderDates(day, hour);
    }

    // Scrolls the dates list to the first day of the next month, unless that passes the max date.
    private void scrollToNextMonth() {
        if (DateUtils.firstDayOfMonthAfter(selectedDate, 1).after(maxDate)) return;

        int daysLeftInMonth = selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH) - selectedDate.get(Calendar.DAY_OF_MONTH);
        // Trace: with March 20 selected and dayOffset 5, 11 days are left, the target is 17, and
        // the list scrolls 12 items, landing on April 1.
        int targetPosition = (dayOffset == 0 ? 1 : dayOffset) + daysLeftInMonth + 1;
        AppLog.verbose(LogCategory.APP, "HorizontalDateSelector. scrollToNextMonth " + targetPosition);
        binding.datesList.smoothScrollBy((targetPosition - dayOffset) * dateAdapter.getItemWidth(), 0);
    }

    /**
     * Scrolls back by prevMonthDays + dayOfMonth − 1 items, because dayOffset cancels out of
     * targetPosition − dayOffset.
     */
    private void scrollToPrevMonth() {
        Calendar prevMonth = DateUtils.firstDayOfMonthAfter(selectedDate, -1);
        // The day count comes from the Calendar that firstDayOfMonthAfter returns, or from the
        // current month when that Calendar is earlier than now.
        int prevMonthDays = (prevMonth.before(Calendar.getInstance()) ? Calendar.getInstance() : prevMonth)
                .getActualMaximum(Calendar.DAY_OF_MONTH);
        // Trace: April 10 selected with a 31-day previous month gives a move of −(31 + 10 − 1) =
        // −40 items, from April 10 back to March 1.
        int targetPosition = dayOffset - prevMonthDays - selectedDate.get(Calendar.DAY_OF_MONTH) + 1;
        binding.datesList.smoothScrollBy((targetPosition - dayOffset) * dateAdapter.getItemWidth(), 0);
    }

    /**
     * Switches to calendar mode first so the dates list is visible, then scrolls every list to
     * position 0. It calls onDateCentered(0) directly, so the selection and labels update without
     * waiting for a settle.
     */
    public void scrollToToday() {
        if (!isCalendarVisible()) toggleViewMode();

        binding.datesList.smoothScrollToPosition(0);
        binding.hoursList.smoothScrollToPosition(0);
        binding.monthsList.smoothScrollToPosition(0);
        binding.minutesList.smoothScrollToPosition(0);
        onDateCentered(0);
    }

    /**
     * Negative values are ignored. The header updates at once, while the list positions are set in
     * one-shot layout listeners after the next layout pass.
     */
    public void scrollToTime(int hour, int minute) {
        if (hour < 0) return;
        if (minute < 0) return;

        this.setHeaderDates(hour, minute);

        binding.hoursList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself first makes this run only on the first layout after the call.
                binding.hoursList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Positions sit one above the value, the inverse of updateHeaderPositions: hour 14
                // selects position 15, and the list scrolls to 16.
                dayPosition = hour + 1;
                yearStripAdapter.setSelectedPosition(dayPosition);
                yearStripLayoutManager.scrollToPosition(dayPosition + 1);
            }
        });

        binding.minutesList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                binding.minutesList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Minutes map to 5-minute steps rounded down, plus one: 37 gives 7.4, then 7, then
                // position 8, which matches the 35 shown in the header.
                int position = (int) (minute / 5f) + 1;
                pickerPosition = position;
                pickerAdapter.setSelectedPosition(pickerPosition);
                pickerLayoutManager.scrollToPosition(pickerPosition + 1);
            }
        });
    }


    /**
     * Switches between calendar mode (dates and months strips) and time mode (hour and minute
     * lists); it does nothing while the dates list is moving.
     */
    private void toggleViewMode() {
        if (isScrolling) return;
        // Read before any visibility change below; true means the view is leaving calendar mode.
        final boolean calendarVisible = isCalendarVisible();
        final TransitionSet transitionSet = new TransitionSet();
        final TransitionSet boundsTransitionSet = new TransitionSet();
        boundsTransitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        boundsTransitionSet.addTransition(new ChangeBounds());
        boundsTransitionSet.addTransition(new ColorTransition());
        transitionSet.addTransition(new Fade(Fade.OUT));
        transitionSet.addTransition(boundsTransitionSet);
        transitionSet.addTransition(new Fade(Fade.IN));
        // Sequential: fade out, then bounds and color together, then fade in.
        transitionSet.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        transitionSet.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                if (calendarVisible) {
                    binding.dateTransitionItem.getRoot().setVisibility(VISIBLE);
                    binding.monthTransitionItem.getRoot().setVisibility(VISIBLE);
                } else {
                    binding.hoursLabel.setVisibility(View.VISIBLE);
                    binding.minutesLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                if (calendarVisible) {
                    binding.hoursLabel.setVisibility(View.INVISIBLE);
                    binding.minutesLabel.setVisibility(View.INVISIBLE);
                    binding.monthTransitionItem.textView.setTypeface(FontUtils.getTypeface(getContext(), "Roboto-Medium.ttf"));
                } else {
                    binding.dateTransitionItem.getRoot().setVisibility(INVISIBLE);
                    binding.monthTransitionItem.getRoot().setVisibility(INVISIBLE);
                    binding.monthTransitionItem.textView.setTypeface(FontUtils.getTypeface(getContext(), "Roboto-Regular.ttf"));
                }
            }

            @Override
            public void onTransitionCancel(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionPause(@NonNull Transition transition) {

            }

            @Override
            public void onTransitionResume(@NonNull Transition transition) {

            }
        });

        // Must come before the changes below: the current state is captured now and animated to
        // the state those changes produce.
        TransitionManager.beginDelayedTransition(rootView, transitionSet);

        binding.datesList.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);
        binding.monthsList.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);
        // These lists use GONE rather than INVISIBLE, so in calendar mode they take no space in
        // the layout.
        binding.hoursList.setVisibility(calendarVisible ? VISIBLE : GONE);
        binding.minutesList.setVisibility(calendarVisible ? VISIBLE : GONE);

        binding.nextMonthButton.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);
        binding.prevMonthButton.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);

        binding.topDatesContainer.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);
        binding.bottomDatesContainer.setVisibility(calendarVisible ? INVISIBLE : VISIBLE);

        binding.leftTimeContainer.setVisibility(calendarVisible ? VISIBLE : INVISIBLE);
        binding.rightTimeContainer.setVisibility(calendarVisible ? VISIBLE : INVISIBLE);

        binding.dateTransitionItem.underline.setVisibility(calendarVisible ? GONE : VISIBLE);
        binding.dateTransitionItem.dayOfWeekText.setVisibility(calendarVisible ? GONE : VISIBLE);

        binding.monthTransitionItem.textView.setTextColor(calendarVisible ? PRIMARY_TEXT : ACCENT_COLOR);
        binding.dateTransitionItem.dateText.setTextColor(calendarVisible ? PRIMARY_TEXT : ACCENT_COLOR);
        binding.hoursLabel.setTextColor(calendarVisible ? ACCENT_COLOR : PRIMARY_TEXT);
        binding.minutesLabel.setTextColor(calendarVisible ? ACCENT_COLOR : PRIMARY_TEXT);
        binding.separatorLabel.setTextColor(calendarVisible ? ACCENT_COLOR : PRIMARY_TEXT);

        // Leaving calendar mode narrows the date text to 0.67 and the time labels to 0.83 of their
        // width; entering calendar mode restores full width.
        binding.dateTransitionItem.dateText.setScaleX(calendarVisible ? .67f : 1f);
        binding.hoursLabel.setScaleX(calendarVisible ? .83f : 1f);
        binding.minutesLabel.setScaleX(calendarVisible ? .83f : 1f);

        // Entering calendar mode: the time labels sit under rvDates against the parent bottom, and
        // the month and day items are centered vertically on their own strips.
        if (!calendarVisible) {
            ConstraintLayout.LayoutParams labelParams = ((ConstraintLayout.LayoutParams) binding.hoursLabel.getLayoutParams());
            labelParams.topToBottom = R.id.rvDates;
            labelParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            labelParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.topMargin = 0;
            // Calling setLayoutParams after editing the params in place makes the view request a
            // new layout.
            binding.hoursLabel.setLayoutParams(labelParams);
            labelParams = ((ConstraintLayout.LayoutParams) binding.minutesLabel.getLayoutParams());
            labelParams.topToBottom = R.id.rvDates;
            labelParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            labelParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.topMargin = 0;
            binding.minutesLabel.setLayoutParams(labelParams);

            ConstraintLayout.LayoutParams dayParams = ((ConstraintLayout.LayoutParams) binding.monthTransitionItem.getRoot().getLayoutParams());
            dayParams.topToTop = dayParams.bottomToBottom = R.id.rvMonths;
            // The "ru" check changes only horizontal anchoring; vertical placement is the same for
            // every locale.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                dayParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                dayParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            } else {
                dayParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                dayParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                dayParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                dayParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
            }
            dayParams.bottomMargin = 0;
            binding.monthTransitionItem.getRoot().setLayoutParams(dayParams);

            dayParams = ((ConstraintLayout.LayoutParams) binding.dateTransitionItem.getRoot().getLayoutParams());
            dayParams.topToTop = dayParams.bottomToBottom = R.id.rvDates;
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                dayParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_SPREAD;
                dayParams.endToStart = ConstraintLayout.LayoutParams.UNSET;
                dayParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                dayParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                dayParams.startToEnd = ConstraintLayout.LayoutParams.UNSET;
            }
            binding.dateTransitionItem.getRoot().setLayoutParams(dayParams);

            dayParams = ((ConstraintLayout.LayoutParams) binding.dateTransitionItem.dateText.getLayoutParams());
            dayParams.topMargin = dp(2);
            binding.dateTransitionItem.dateText.setLayoutParams(dayParams);
        } else {
            ConstraintLayout.LayoutParams labelParams = ((ConstraintLayout.LayoutParams) binding.hoursLabel.getLayoutParams());
            labelParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            labelParams.topMargin = dp(16);
            binding.hoursLabel.setLayoutParams(labelParams);
            labelParams = ((ConstraintLayout.LayoutParams) binding.minutesLabel.getLayoutParams());
            labelParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.topToBottom = ConstraintLayout.LayoutParams.UNSET;
            labelParams.topMargin = dp(16);
            binding.minutesLabel.setLayoutParams(labelParams);

            ConstraintLayout.LayoutParams dayParams = ((ConstraintLayout.LayoutParams) binding.monthTransitionItem.getRoot().getLayoutParams());
            dayParams.topToTop = dayParams.bottomToBottom = R.id.viewDateTransitionItem;
            // In "ru" the month item follows the day item; in other languages it comes before it,
            // in a packed chain.
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                dayParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                dayParams.startToEnd = R.id.viewDateTransitionItem;
                dayParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                dayParams.endToStart = R.id.viewDateTransitionItem;
                dayParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                dayParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
                dayParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            }
            dayParams.bottomMargin = dp(6);
            binding.monthTransitionItem.getRoot().setLayoutParams(dayParams);

            dayParams = ((ConstraintLayout.LayoutParams) binding.dateTransitionItem.getRoot().getLayoutParams());
            dayParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            dayParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
            if (Locale.getDefault().getLanguage().equalsIgnoreCase("ru")) {
                dayParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                dayParams.endToStart = R.id.viewMonthTransitionItem;
                dayParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            } else {
                dayParams.startToStart = ConstraintLayout.LayoutParams.UNSET;
                dayParams.startToEnd = R.id.viewMonthTransitionItem;
                dayParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            }
            binding.dateTransitionItem.getRoot().setLayoutParams(dayParams);

            dayParams = ((ConstraintLayout.LayoutParams) binding.dateTransitionItem.dateText.getLayoutParams());
            dayParams.topMargin = 0;
            binding.dateTransitionItem.dateText.setLayoutParams(dayParams);
        }
    }

    /**
     * Dims the previous-month button at index 0 and the next-month button at index 12, twelve
     * months after index 0; any other index clears both tints.
     */
    private void updateMonthTint() {
        if (monthIndex == 0) {
            binding.prevMonthButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.transparent_black_15));
            binding.nextMonthButton.setColorFilter(null);
        } else if (monthIndex == 12) {
            binding.nextMonthButton.setColorFilter(ContextCompat.getColor(getContext(), R.color.transparent_black_15));
            binding.prevMonthButton.setColorFilter(null);
        } else {
            binding.prevMonthButton.setColorFilter(null);
            binding.nextMonthButton.setColorFilter(null);
        }
    }

    /**
     * The minute is rounded down to a multiple of 5, so 37 becomes 35; the stored values are what
     * getSelectedDate returns.
     */
    private void setHeaderDates(int hour, int minute) {
        this.hour = hour;
        this.minute = (int) (minute / 5f) * 5;
        binding.hoursLabel.setText(DateUtils.formatTwoDigits(this.hour));
        binding.minutesLabel.setText(DateUtils.formatTwoDigits(this.minute));
    }

    /**
     * A null date blanks the day texts and hides the underline but leaves the month text as it
     * was.
     */
    private void updateDateLabels(Calendar date) {
        if (date == null) {
            binding.dateTransitionItem.dateText.setText("");
            binding.dateTransitionItem.dayOfWeekText.setText("");
            binding.dateTransitionItem.underline.setVisibility(INVISIBLE);
        } else {
            binding.dateTransitionItem.dateText.setTextColor(ACCENT_COLOR);
            binding.dateTransitionItem.dayOfWeekText.setTextColor(ACCENT_COLOR);
            binding.dateTransitionItem.underline.setVisibility(VISIBLE);
            binding.dateTransitionItem.dateText.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
            binding.dateTransitionItem.dayOfWeekText.setText(date.getDisplayName(
                    Calendar.DAY_OF_WEEK,
                    Calendar.SHORT,
                    Locale.getDefault()
            ));

            binding.monthTransitionItem.textView.setText(date.getDisplayName(
                    Calendar.MONTH,
                    Calendar.LONG,
                    Locale.getDefault()
            ));
        }
    }

    /**
     * Truncates toward zero: at density 2.75, dp(2) is 5 pixels.
     */
    private int dp(int value) {
        return (int) (value * density);
    }

    /**
     * The mode is not stored separately; the visibility of datesList, set by toggleViewMode,
     * serves as the flag.
     */
    private boolean isCalendarVisible() {
        return binding.datesList.getVisibility() == VISIBLE;
    }

    /**
     * The offset is the dates list's centered position after a settle; onDateCentered then updates
     * the selection, the months strip and the labels for it.
     */
    private void setDayOffset(int offset) {
        dayOffset = offset;
        onDateCentered(offset);
    }

    // The months strip follows the dates list only; direct touches are swallowed.
    private static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * The hour and minute are applied even when the date offset is zero or negative.
     */
    public void setDate(Calendar date) {
        if (date == null) return;

        // The offset is counted from the current selectedDate. A value of 365 or more throws, and
        // a value of 0 or less leaves the date list where it is.
        int offset = DateUtils.daysBetween(selectedDate, date);
        if (offset >= 365)
            throw new IllegalArgumentException("Date cannot be grater than 365 days till now");
        if (offset > 0) dayOffset = offset;

        AppLog.debug(LogCategory.APP, "HorizontalDateSelector. Show date in " + dayOffset);
        // The scroll is handed to scrollToSelectedDay through ViewObservable for this view. It
        // moves dayOffset items from the list's current position; for example, a date 4 days after
        // selectedDate moves 4 items.
        if (offset > 0) ViewObservable.from(this).doOnNext(this::scrollToSelectedDay).subscribe();

        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        this.scrollToTime(hour, minute);
    }

    /**
     * Returns a clone, so callers cannot change selectedDate. The time comes from the header
     * fields: March 5 selected with header 14:35 gives March 5, 14:35:00.000.
     */
    public Calendar getSelectedDate() {
        Calendar calendar = (Calendar) selectedDate.clone();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

}
