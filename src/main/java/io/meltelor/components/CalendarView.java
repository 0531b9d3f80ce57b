/*
 * Builds a horizontally paged calendar of twelve months starting at the current month: a month
 * label strip, a weekday header and a pager of month grids. Each pager page holds a guideline, an
 * info panel and a 6×7 grid of day cells, in that child order; binding fills the cells with day
 * numbers, a today outline and up to three event dots. Pager scroll callbacks keep the strip in
 * step, select a day in the settled month and switch between a full-width grid and a narrowed grid
 * beside the info panel through animated transitions. Shared fields such as collapsed,
 * selectionView, selectedDayText, selectedDayItem and dateInfoView carry state between these
 * steps. Callers supply events through setEvents or setEventsForDate and receive copies of
 * selected dates and months through two listener interfaces.
 */
package io.meltelor.components;

import app.diff.CalendarUtils;
import app.diff.DateFormatter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import app.log3.AppLog;
import app.log3.LogCategory;
import app.ui.binding.CalendarBinding;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import recycler.rx.ViewObservable;
import transitions.ColorTransition;

import io.meltelor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  CalendarView used to show calendar including 12 months from current month.
 *  Inflates recyclerviews and registers observables.
 */
public class CalendarView extends FrameLayout implements View.OnClickListener {
    /**
     * Receives a copy of each selected date through notifyDateSelected; while null, selections are
     * not reported.
     */
    private OnDateSelectedListener dateListener;
    /**
     * Receives a copy of the first day of each month reached through scrollToMonth; while null,
     * nothing is reported.
     */
    private OnMonthUpdateListener monthListener;

    // The width of the calendar
    private int attrWidth = -1;
    // The height of the calendar
    private int attrHeight = -1;

    /**
     * Inflated and attached in init; rvMonths, rvDates, nextMonth and prevMonth are read from it,
     * so every other method needs init to have run.
     */
    private CalendarBinding binding;

    // Resource for root view
    private ViewGroup rootView;

    // Currently selected date for info
    private Calendar selectedDate;

    // Adapter for month strip
    private MonthStripAdapter monthStripAdapter;
    // Adapter for month pager
    private MonthPagerAdapter monthPagerAdapter;
    /**
     * Searched linearly by getEventsOn; null means no day has events, and setEvents or
     * setEventsForDate replace the whole list rather than merging into it.
     */
    private List<DateEvents> events;
    // Helpers
    private PagerSnapHelper pagerSnapHelper;
    /**
     * Snaps the month strip to whole labels after the programmatic scrolls this class makes.
     */
    private LinearSnapHelper monthSnapHelper;
    /**
     * Its first visible position is treated as the current month index, and getCurrentMonthView
     * scans its attached children to find the settled page.
     */
    private LinearLayoutManager pagerLayoutManager;
    /**
     * nextMonth and previousMonth step from this strip's first visible position, so the strip must
     * stay aligned with the pager for the arrows to land on the right month.
     */
    private LinearLayoutManager monthLayoutManager;

    // Display metrics
    private DisplayMetrics dimensions;

    // Device density
    private float density;
    /**
     * Holds 3 dp while contentHeight is derived in init and is then reset to 4 dp for the dots; at
     * density 2 that is 6 px, then 8 px.
     */
    private int dotSize;
    /**
     * Stroke width of today's outline ring, 1.5 dp truncated to whole pixels.
     */
    private int outlineWidth;
    /**
     * Exact height every day cell is measured to: the text height plus room for three dots.
     */
    private int contentHeight;

    // Big view width
    private int fullWidth;
    // Small view width
    private int collapsedWidth;
    // Visible view width
    private int expandedWidth;

    // Height of the month text
    private int headerTextHeight;
    // Width of each cell
    private int cellWidth;
    // Height of the selection view
    private int selectionSize;

    // Measure specs bounded by the screen size
    private int widthSpec;
    /**
     * Both specs are AT_MOST the screen size, so views measured by measureView wrap their content
     * but never exceed the display.
     */
    private int heightSpec;

    // Color elements
    private int textColor;
    /**
     * Fills the selection circle and strokes today's outline; it must be read before the drawables
     * are built.
     */
    private int accentColor;

    /**
     * Shared as the background of every filled selection view created by createSelectionView.
     */
    private Drawable selectionDrawable;
    /**
     * Shared as the background of every today outline created by createOutlineView.
     */
    private Drawable outlineDrawable;

    // Used in animating
    private boolean collapsed;
    /**
     * True from the start to the end or cancel of a transition; isAnimating reads it so clicks
     * arriving mid-animation are dropped.
     */
    private boolean transitioning;

    // Store the selected view
    private View selectionView;
    /**
     * Cell whose dots were hidden when it was selected; selectDay shows them again once the
     * selection moves on.
     */
    private ViewGroup selectedDayItem;
    /**
     * Built in code and given id 888 so rvDates can be constrained below it.
     */
    private ConstraintLayout weekdayHeader;
    /**
     * Date text tinted white for the selection; it goes back to textColor when the selection moves
     * or the month changes.
     */
    private TextView selectedDayText;
    /**
     * Cell showing today in the last bound grid; bindMonth clears it when that grid is rebound,
     * and getTodayMonthView climbs two parents from it to reach the month page.
     */
    private View todayView;

    // Info panel of the current month
    private ViewGroup dateInfoView;

    // Current expanded month
    private int currentMonth;

    /**
     * First day of the current month at 00:00:01 local time, with milliseconds left as they were
     * when the instance was created.
     */
    private Calendar startMonth;
    /**
     * The same instant as startMonth, twelve months later.
     */
    private Calendar endMonth;

    private AtomicBoolean pending = new AtomicBoolean();

    // Scroll subscription that selects the date passed to setEventsForDate
    private Disposable dateScrollSubscription;

    /**
     * Code-built instance: init receives no attributes, so attrWidth stays -1 and cellWidth falls
     * back to a seventh of fullWidth.
     */
    public CalendarView(@NonNull Context context) {
        super(context);
        init(null);
    }

    /**
     * Layout-inflated instance: init reads layout_width and layout_height from these attributes.
     */
    public CalendarView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        init(attributeSet);

    }

    /**
     * Same as the two-argument constructor; the style only reaches the superclass.
     */
    public CalendarView(@NonNull Context context, @Nullable AttributeSet attributeSet, int style) {
        super(context, attributeSet, style);
        init(attributeSet);
    }

    /**
     * Passes the specs through unchanged; the calendar's own sizes come from screen-bound specs
     * computed in init.
     */
    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * Only the superclass state is restored; the selected date and month position are not kept
     * across recreation.
     */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }


    /**
     * Nothing calendar-specific is written into the saved state.
     */
    @Nullable @Override protected Parcelable onSaveInstanceState() {

        return super.onSaveInstanceState();
    }

    /**
     * Steps run in dependency order: metrics before readAttributes (parseDimension needs them),
     * sizes before the drawables and adapters, accentColor before the drawables, and cellWidth
     * before the weekday header and day cells are built.
     */
    @SuppressLint("CheckResult") private void init(AttributeSet attributeSet) {
        // Store metrics
        this.dimensions = getContext().getResources().getDisplayMetrics();
        // Must follow the metrics assignment because dp values are converted with those metrics.
        readAttributes(attributeSet);
        // Inflate the calendar layout
        binding = CalendarBinding.inflate(LayoutInflater.from(getContext()), this, true);
        // Normalised to the first of the month; only date, hour, minute and second are set.
        startMonth = Calendar.getInstance();
        startMonth.set(Calendar.DATE, 1);
        startMonth.set(Calendar.HOUR_OF_DAY, 0);
        startMonth.set(Calendar.MINUTE, 0);
        startMonth.set(Calendar.SECOND, 1);

        // Cloned so adding twelve months leaves startMonth untouched.
        endMonth = (Calendar) startMonth.clone();
        endMonth.add(Calendar.MONTH, 12);
        // Store needed data
        this.density = dimensions.density;
        // 90% of the screen width; on a 1080 px display fullWidth is 972 and collapsedWidth is
        // 583.
        this.fullWidth = (int) (dimensions.widthPixels * 0.9f);
        this.collapsedWidth = (int) (fullWidth * 0.6f);
        // AT_MOST specs let measured children shrink to their content but cap them at the display
        // size.
        this.widthSpec = MeasureSpec.makeMeasureSpec(dimensions.widthPixels, MeasureSpec.AT_MOST);
        this.heightSpec = MeasureSpec.makeMeasureSpec(dimensions.heightPixels, MeasureSpec.AT_MOST);
        // Provisional 3 dp value, used only to derive contentHeight below.
        this.dotSize = (int) (3 * density);
        this.outlineWidth = (int) (density * 1.5);
        // One seventh of the requested width, or of fullWidth when no positive width was parsed;
        // 972 px gives 138 px cells, and a parsed 700 px gives 100 px cells.
        this.cellWidth = attrWidth > 0 ? (int) (this.attrWidth / 7) : (fullWidth / 7);

        this.attrHeight = (this.attrHeight - binding.rvMonths.getMeasuredHeight());
        // Measured height of an empty 13 dp TextView, matching the text size of the day cells.
        this.headerTextHeight = (int) measureTextHeight(13);
        // With a 35 px text height and 6 px dots, contentHeight is 35 + 18 = 53 and selectionSize
        // is (int)(53 × 0.85) = 45.
        this.contentHeight = (int) (this.headerTextHeight + (dotSize * 3));
        this.selectionSize = (int) (this.contentHeight * 0.85f);

        this.rootView = binding.getRoot();
        // As toggleLayout uses it, true means the grid is at full width with the info panel
        // hidden; the next toggle narrows the grid and sets this to false.
        this.collapsed = true;

        // Default colour for date and weekday text, restored whenever a selection moves away from
        // a cell.
        this.textColor = ContextCompat.getColor(getContext(), R.color.white);
        this.accentColor = ContextCompat.getColor(getContext(), R.color.colorAccent);

        // createSelectionDrawable reads selectionSize and accentColor, so it must come after both
        // are set.
        this.selectionDrawable = createSelectionDrawable();
        this.outlineDrawable = createOutlineDrawable();

        // From here on dots are 4 dp; contentHeight keeps the value computed with 3 dp.
        this.dotSize = (int) (density * 4);

        // The strip and pager come first because the weekday header constrains rvDates below
        // itself, and observeScrollEnd subscribes to the pager once it is configured.
        setupMonthStrip();
        setupMonthPager();
        setupWeekdayHeader();
        observeScrollEnd();

        // Add click listener
        binding.nextMonth.setOnClickListener(this);
        // Both arrows route through onClick, which tells them apart by id.
        binding.prevMonth.setOnClickListener(this);

    }

    /**
     * One month page per fling via PagerSnapHelper; a HorizontalDateScrollListener reports the
     * centred page to onCenterItemChanged, which re-syncs the strip and the selection.
     */
    private void setupMonthPager() {
        monthPagerAdapter = new MonthPagerAdapter(getContext());

        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(binding.rvDates);

        pagerLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        binding.rvDates.setLayoutManager(pagerLayoutManager);
        binding.rvDates.setAdapter(monthPagerAdapter);

        CalendarView calendar = CalendarView.this;
        binding.rvDates.addOnScrollListener(
            new HorizontalDateScrollListener(0, position -> calendar.onCenterItemChanged(position)));
        // Any scroll state change while the grid is narrowed starts a 100 ms transition back to
        // full width; once toggled, collapsed is true again, so later state changes in the same
        // gesture do nothing.
        binding.rvDates.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!collapsed)
                    beginTransition(100);
            }
        });
    }

    /**
     * The strip is driven only from code: consumeTouch swallows every touch, so scrolling the
     * pager is the only way to change its position.
     */
    @SuppressLint("ClickableViewAccessibility") private void setupMonthStrip() {
        monthStripAdapter = new MonthStripAdapter(getContext());
        monthSnapHelper = new LinearSnapHelper();
        monthSnapHelper.attachToRecyclerView(binding.rvMonths);
        monthLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        binding.rvMonths.setAdapter(monthStripAdapter);
        binding.rvMonths.setLayoutManager(monthLayoutManager);
        binding.rvMonths.setOnTouchListener(CalendarView::consumeTouch);
    }

    /**
     * expandedWidth is the parsed width or fullWidth (the screen-width assignment is overwritten
     * at once); the header goes under rvMonths and rvDates is then constrained under the header's
     * id 888.
     */
    @SuppressLint("ResourceType") private void setupWeekdayHeader() {
        expandedWidth = dimensions.widthPixels;
        expandedWidth = attrWidth > 0 ? attrWidth : fullWidth;
        weekdayHeader = createWeekdayHeader();
        weekdayHeader.setId(888);

        ConstraintLayout.LayoutParams headerParams =
            new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

        headerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
        headerParams.topToBottom = R.id.rvMonths;
        headerParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
        // Measured before it is added so its children have sizes ahead of the first layout pass.
        measureView(weekdayHeader);
        binding.getRoot().addView(weekdayHeader, headerParams);

        ConstraintLayout.LayoutParams rvParams =
            (ConstraintLayout.LayoutParams) binding.rvDates.getLayoutParams();
        // rvDates now sits directly below the weekday header instead of any earlier top
        // constraint.
        rvParams.topToBottom = 888;
        binding.rvDates.setLayoutParams(rvParams);
    }

    /**
     * Returns early for code-built views; otherwise it scans every attribute by its local name.
     */
    private void readAttributes(AttributeSet attributeSet) {
        if (attributeSet == null) {
            return;
        }

        // Attributes are read by name: layout_width is taken as the width and layout_height as
        // the height.
        for (int i = 0; i < attributeSet.getAttributeCount(); i++) {
            // Only these two names matter; a value parseDimension cannot read becomes -1, and init
            // then falls back to fullWidth because it checks for a positive width.
            String name = attributeSet.getAttributeName(i);
            if ("layout_width".equals(name)) {
                this.attrWidth = (int) parseDimension(attributeSet.getAttributeValue(i), dimensions);
            } else if ("layout_height".equals(name)) {
                this.attrHeight = (int) parseDimension(attributeSet.getAttributeValue(i), dimensions);
            }
        }

    }

    /**
     * Accepts a number followed by a px, dp or dip unit, in any letter case and with optional
     * surrounding spaces; at density 2, "320dp" gives 640 and "100px" gives 100, while "12sp" or
     * text without a number gives -1.
     */
    private float parseDimension(String value, DisplayMetrics metrics) {
        Map<String, Integer> knownUnits = new HashMap<>();
        knownUnits.put("px", TypedValue.COMPLEX_UNIT_PX);
        knownUnits.put("dip", TypedValue.COMPLEX_UNIT_DIP);
        knownUnits.put("dp", TypedValue.COMPLEX_UNIT_DIP);

        // Group 1 is the signed number and group 3 the unit letters; matches() needs the whole
        // string to fit.
        Pattern regexPattern = Pattern.compile("^\\s*(\\-?\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*");
        Matcher matcher = regexPattern.matcher(value);

        if (matcher.matches()) {
            float floatValue = Float.valueOf(matcher.group(1));
            String unitName = matcher.group(3).toLowerCase();

            if (unitName != null && knownUnits.get(unitName) != null) {
                return TypedValue.applyDimension(knownUnits.get(unitName), floatValue, metrics);
            }
        }
        return -1f;
    }

    /**
     * Builds a sequential set of fade out, then bounds and colour changes together, then fade in;
     * setDuration on a set applies to each child, so a call with 100 runs roughly three 100 ms
     * stages.
     */
    private void beginTransition(int duration) {
        TransitionSet compoundTransition = new TransitionSet();
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);
        transitionSet.addTransition(new ChangeBounds());
        transitionSet.addTransition(new ColorTransition());
        compoundTransition.addTransition(new Fade(Fade.OUT));
        compoundTransition.addTransition(transitionSet);
        compoundTransition.addTransition(new Fade(Fade.IN));
        compoundTransition.setOrdering(TransitionSet.ORDERING_SEQUENTIAL);
        compoundTransition.setDuration(duration);
        // Keeps transitioning true between start and end or cancel, so onClick ignores arrow taps
        // for the whole animation.
        compoundTransition.addListener(new Transition.TransitionListener() {
            @Override public void onTransitionStart(@NonNull Transition transition) {
                CalendarView.this.transitioning = true;
            }

            @Override public void onTransitionEnd(@NonNull Transition transition) {
                CalendarView.this.transitioning = false;
            }

            @Override public void onTransitionCancel(@NonNull Transition transition) {
                CalendarView.this.transitioning = false;
            }

            @Override public void onTransitionPause(@NonNull Transition transition) {
            }

            @Override public void onTransitionResume(@NonNull Transition transition) {
            }

        });

        // beginDelayedTransition must come before toggleLayout so the layout-param changes made
        // there are captured and animated on the next layout pass.
        TransitionManager.beginDelayedTransition(rootView, compoundTransition);
        toggleLayout();
    }

    /**
     * Switches the settled month grid and weekday header between full width and 60% of the screen,
     * then flips collapsed; returns early without flipping while no page fills the screen exactly,
     * for example mid-scroll.
     */
    @SuppressLint("ResourceType") private void toggleLayout() {
        ConstraintLayout.LayoutParams rvParams =
            (ConstraintLayout.LayoutParams) binding.rvDates.getLayoutParams();
        ConstraintLayout.LayoutParams headerParams =
            (ConstraintLayout.LayoutParams) weekdayHeader.getLayoutParams();

        ViewGroup currentMonthDatesRootView = getCurrentMonthDatesRootView();
        if (currentMonthDatesRootView == null)
            return;

        // The info panel is shown when entering the narrowed layout and hidden when returning to
        // full width.
        if (dateInfoView != null) {
            dateInfoView.setVisibility(collapsed ? View.VISIBLE : View.INVISIBLE);
        }

        ConstraintLayout.LayoutParams monthParams =
            (ConstraintLayout.LayoutParams) currentMonthDatesRootView.getLayoutParams();

        // Narrowing drops the start constraint, so the grid keeps only its end anchor and moves to
        // the right beside the info panel; 138 px cells become 82 px wide and the date text is
        // squeezed to 75% horizontally.
        if (collapsed) {
            monthParams.startToStart = ConstraintLayout.LayoutParams.UNSET; // Remove start constraint
            monthParams.width = (int) (dimensions.widthPixels * 0.6f);
            scaleMonthItems(currentMonthDatesRootView, 0.6f, 0.75f);
            // selection view
            if (selectionView != null) {
                // The selection circle shrinks to 80% of selectionSize, for example from 45 px to
                // 36 px.
                ViewGroup.LayoutParams params = selectionView.getLayoutParams();
                params.width = (int) (selectionSize * .8f);
                params.height = (int) (selectionSize * 0.8f);
                selectionView.setLayoutParams(params);
            }
            headerParams.startToStart = ConstraintLayout.LayoutParams.UNSET; // Remove start constraint
            headerParams.width = (int) (dimensions.widthPixels * 0.6f);
            scaleWeekdays(0.6f, 0.75f);
        } else {
            // Main constraint origin
            monthParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            monthParams.width = dimensions.widthPixels;
            scaleMonthItems(currentMonthDatesRootView, 1f, 1f);
            // selection view
            if (selectionView != null) {
                ViewGroup.LayoutParams params = selectionView.getLayoutParams();
                params.height = params.width = selectionSize;
                selectionView.setLayoutParams(params);
            }
            headerParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            headerParams.width = expandedWidth;
            scaleWeekdays(1f, 1f);
        }
        binding.rvDates.setLayoutParams(rvParams);
        weekdayHeader.setLayoutParams(headerParams);
        // Flipped only after a toggle has actually been applied, so an early return leaves the
        // mode unchanged.
        collapsed = !collapsed;
    }

    /**
     * Children with id 998 are the selection or outline circles and keep their own size; each of
     * the 42 day cells is set to cellWidth × realWidth and its tvDate is scaled horizontally by
     * textScale.
     */
    private void scaleMonthItems(ViewGroup monthView, float realWidth, float textScale) {
        for (int i = 0; i < monthView.getChildCount(); i++) {
            View target = monthView.getChildAt(i);
            if (target.getId() == 998) continue;
            ViewGroup.LayoutParams params = target.getLayoutParams();
            params.width = (int) (cellWidth * realWidth);
            target.setLayoutParams(params);
            target.findViewById(R.id.tvDate).setScaleX(textScale);
        }
    }

    /**
     * Weekday wrappers carry ids 1 to 7, so findViewById(i + 1) on a wrapper matches the wrapper
     * itself and the horizontal scale is applied to the whole wrapper cell.
     */
    private void scaleWeekdays(float realWidth, float textScale) {
        for (int i = 0; i < weekdayHeader.getChildCount(); i++) {
            View source = weekdayHeader.getChildAt(i);
            ViewGroup.LayoutParams params = source.getLayoutParams();
            params.width = (int) (this.cellWidth * realWidth);
            source.setLayoutParams(params);
            source.findViewById(i + 1).setScaleX(textScale);
        }
    }

    /**
     * Arrow taps arriving during a scroll or animation are dropped rather than queued, so month
     * steps never overlap a running scroll or layout toggle.
     */
    @Override public void onClick(View v) {
        if (isScrolling()) {
            AppLog.verbose(LogCategory.CALENDAR, "Ignore actions during scrolling");
            return;
        }

        if (isAnimating()) {
            AppLog.verbose(LogCategory.CALENDAR, "Ignore actions during animations");
            return;
        }

        if (v.getId() == R.id.prev_month) {
            previousMonth();
        } else if (v.getId() == R.id.next_month) {
            nextMonth();
        }
    }

    /**
     * Combines the item animations of both lists with the transitioning flag that beginTransition
     * maintains.
     */
    private boolean isAnimating() {
        return binding.rvDates.isAnimating() || binding.rvMonths.isAnimating()
            || transitioning;
    }

    /**
     * Compares view identity: the settled page against the page holding the today cell.
     */
    private boolean isShowingToday() {
        return getCurrentMonthView() == getTodayMonthView();
    }

    /**
     * Any state other than idle, dragging or settling, on either list counts as scrolling.
     */
    private boolean isScrolling() {
        return binding.rvDates.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
            || binding.rvMonths.getScrollState() != RecyclerView.SCROLL_STATE_IDLE;
    }

    /**
     * Id 998 marks every selection or outline circle; the four constraints centre the circle on
     * the day cell whose id is passed in.
     */
    private View createSelectionView(int itemId) {
        View selectionView = new View(getContext());
        selectionView.setId(998);
        selectionView.setBackground(selectionDrawable);
        ConstraintLayout.LayoutParams params =
            new ConstraintLayout.LayoutParams(selectionSize, selectionSize);

        params.bottomToBottom = itemId;
        params.topToTop = itemId;
        params.leftToLeft = itemId;
        params.rightToRight = itemId;

        selectionView.setLayoutParams(params);
        measureView(selectionView);
        return selectionView;
    }

    /**
     * Same construction as createSelectionView but with the outlined drawable; it marks today's
     * cell and shares id 998, so the two are treated alike by hasSelectionView and
     * scaleMonthItems.
     */
    private View createOutlineView(int itemId) {
        View selectionView = new View(getContext());
        selectionView.setId(998);
        selectionView.setBackground(outlineDrawable);
        ConstraintLayout.LayoutParams params =
            new ConstraintLayout.LayoutParams(selectionSize, selectionSize);

        params.bottomToBottom = itemId;
        params.topToTop = itemId;
        params.leftToLeft = itemId;
        params.rightToRight = itemId;

        selectionView.setLayoutParams(params);
        measureView(selectionView);
        return selectionView;
    }

    /**
     * Solid accent oval whose intrinsic size is selectionSize on both sides.
     */
    private Drawable createSelectionDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(accentColor);
        gradientDrawable.setSize(selectionSize, selectionSize);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        return gradientDrawable;
    }

    /**
     * Hollow accent ring sized cellWidth by default; the views using it are still laid out at
     * selectionSize.
     */
    private Drawable createOutlineDrawable() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(cellWidth, cellWidth);
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setStroke(outlineWidth, accentColor);
        return gradientDrawable;
    }

    /**
     * Convert dimensions to px.
     *
     * @param dp value to convert to px
     * @return value in px
     */
    private int dpToPx(int dp) {
        // The product is truncated: at density 2.625, 8 dp gives 21 px.
        return (int) (density * dp);
    }

    /**
     * Seven wrappers with ids 1 to 7 form a packed horizontal chain, each holding a centred label;
     * labels start at Monday and roll forward one weekday per wrapper, wrapping from Saturday to
     * Sunday within the week.
     */
    private ConstraintLayout createWeekdayHeader() {
        ConstraintLayout header = new ConstraintLayout(getContext());
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        for (int i = 1; i < 8; i++) {
            ConstraintLayout wrapper = new ConstraintLayout(getContext());
            TextView label = new TextView(getContext());

            // These ids are what the chain links below and scaleWeekdays refer to.
            wrapper.setId(i);

            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
            label.setAllCaps(true);
            label.setGravity(Gravity.CENTER);
            label.setTextColor(textColor);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(cellWidth,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topMargin = (int) (4 * density);

            // Chain style is taken from the chain's head, so only the first wrapper's value
            // affects the layout.
            params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            if (i == 1) {
                params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params.endToStart = i + 1;
            } else if (i == 7) {
                params.startToEnd = i - 1;
                params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            } else {
                params.startToEnd = i - 1;
                params.endToStart = i + 1;
            }
            // Short weekday name in the default locale, shown in capitals because of setAllCaps.
            label.setText(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
            // roll keeps the week fixed, so after Sunday the next name is Monday again rather than
            // advancing the date.
            calendar.roll(Calendar.DAY_OF_WEEK, 1);

            ConstraintLayout.LayoutParams labelParams = new ConstraintLayout.LayoutParams(cellWidth,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);

            labelParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            labelParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            wrapper.addView(label, labelParams);
            // Measured before joining the header so each wrapper already has a size.
            measureView(wrapper);
            header.addView(wrapper, params);
        }

        return header;
    }

    /**
     * Reads the Calendar that bindMonth stored as the tag of the cell's tvDate and returns a
     * clone, so callers can change it freely; a cell without a tag yields the current moment.
     */
    private Calendar getDateFromView(View view) {
        if (view == null) {
            return null;
        }
        View dateView = view.findViewById(R.id.tvDate);
        Calendar day = (Calendar) dateView.getTag();
        if (day == null) {
            return Calendar.getInstance();
        }
        return (Calendar) day.clone();
    }

    /**
     * Indexes into the settled grid's children; a selection view inserted at index 0 shifts every
     * day cell up by one, while the today outline at index 42 shifts none of them.
     */
    @Nullable private View getDayView(int index) {
        ViewGroup rootView = getCurrentMonthDatesRootView();
        if (rootView == null) {
            return null;
        }
        return rootView.getChildAt(index);
    }

    /**
     * Climbs from the cell to its grid and then to the month page, whose child 1 is the info panel
     * built by createMonthView.
     */
    private ViewGroup getDateInfoFrom(View day) {
        ViewGroup week = (ViewGroup) day.getParent().getParent();
        return (ViewGroup) week.getChildAt(1);
    }

    /**
     * Only direct children are checked, which is where addDots puts them.
     */
    private ArrayList<DotView> getDots(ViewGroup view) {
        ArrayList<DotView> dotsViews = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof DotView) {
                dotsViews.add((DotView) child);
            }
        }
        return dotsViews;
    }

    /**
     * Returns the first entry whose year and day of year match, or null when either the date or
     * the list is null.
     */
    private DateEvents getEventsOn(Calendar reference) {
        if (reference == null)
            return null;
        if (events == null)
            return null;

        for (DateEvents event : events) {
            if (event.isSameDay(reference)) {
                return event;
            }
        }
        return null;
    }

    private ViewGroup getParentGroup(View view) {
        if (view == null) {
            return null;
        }
        return (ViewGroup) view.getParent();
    }

    private boolean hasDots(ViewGroup view) {
        return !getDots(view).isEmpty();
    }

    /**
     * Searches the cell's grid rather than the cell, so any selection or outline circle already in
     * that grid counts as present.
     */
    private boolean hasSelectionView(View parentView) {
        if (parentView == null) {
            return false;
        }
        return parentView.getParent() != null &&
            parentView.getParent() instanceof ViewGroup &&
            getParentGroup(parentView).findViewById(998) != null;
    }

    /**
     * An empty TextView still measures to its font's line height plus padding, which is the height
     * the day text will need.
     */
    private float measureTextHeight(int textSize) {
        TextView label = new TextView(getContext());
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        measureView(label);
        return label.getMeasuredHeight();
    }

    /**
     * Uses the screen-bound specs from init, so it must not run before they are set.
     */
    private void measureView(View view) {
        if (view == null) {
            return;
        }
        view.measure(this.widthSpec, this.heightSpec);
    }

    /**
     * Height is forced exactly while width stays bounded by the screen; createDayCell uses this to
     * make every cell contentHeight tall.
     */
    private void measureViewHeight(View view, int height) {
        if (view == null) {
            return;
        }
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        view.measure(this.widthSpec, heightSpec);
    }

    /**
     * Runs on pager scroll events from the subscription made in setEventsForDate; once the target
     * cell is found it ends that subscription, so the requested date is selected only once.
     */
    private void onScrollComplete(int offset, Calendar date, View firstChild) {
        AppLog.debug(LogCategory.CALENDAR, "onScrollComplete");
        int realIndex = getFirstDayIndex(getMonthCalendar(offset)) + date.get(Calendar.DATE);
        // realIndex is the day's cell number plus one. For example, a month starting on a
        // Wednesday has first index 2, so the 10th is cell 11 and realIndex is 12. While the
        // selection view sits at child 0 of this grid, realIndex is the child index; otherwise
        // realIndex - 1 is.
        View view = getDayView(selectionView != null
            && selectionView.getParent() == getCurrentMonthDatesRootView() ? realIndex : realIndex - 1);
        if (view == null) {
            return;
        }
        // Disposing here stops later scroll events from selecting the same requested date again.
        if (dateScrollSubscription != null) {
            dateScrollSubscription.dispose();
        }
        // A 10 ms transition flips the layout mode before the day is selected.
        beginTransition(10);
        selectDay(view);
    }

    /**
     * Dots are collected first and removed afterwards, so the child list is not changed while it
     * is being read.
     */
    private void removeDots(ViewGroup source) {
        List<DotView> dotViews = getDots(source);
        for (DotView dot : dotViews) {
            source.removeView(dot);
        }
    }

    /**
     * A bound grid has 42 cells; a 43rd child with id 998 at index 42 is the today outline added
     * by addSelectionIfAbsent, and removing it keeps a recycled grid from showing a stale outline.
     */
    private void removeSelectionChild(ViewGroup rootView) {
        if (rootView.getChildCount() == 43) {
            if (rootView.getChildAt(42).getId() == 998) {
                rootView.removeViewAt(42);
            }
        }
    }

    /**
     * Detaches the filled selection from whichever grid holds it and forgets it, so the next
     * getDayView indices are not shifted.
     */
    private void removeSelectionView() {
        if (selectionView == null) {
            return;
        }
        ((ViewGroup)selectionView.getParent()).removeView(selectionView);
        selectionView = null;
    }

    /**
     * A narrowed grid is first restored to full width; the pager scroll then starts on the main
     * thread after a 100 ms timer, the same length as that transition.
     */
    private void smoothScrollToMonth(int index) {
        if (!collapsed) {
            beginTransition(100);
        }
        Completable.timer(100, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnComplete(() -> smoothScrollPager(index))
            .subscribe();
    }

    /**
     * Animates the pager to the page; the resulting scroll callbacks then update the strip and the
     * selection.
     */
    private void smoothScrollPager(int position) {
        pagerLayoutManager.smoothScrollToPosition(binding.rvDates, null, position);
    }

    /**
     * Stepping is based on the strip's first visible label and clamped to the twelve pages 0 to
     * 11.
     */
    private void nextMonth() {
        int realPosition = monthLayoutManager.findFirstVisibleItemPosition() + 1;
        if (realPosition > 11)
            return;
        smoothScrollToMonth(realPosition);
    }

    /**
     * Stops at page 0, the current month.
     */
    private void previousMonth() {
        int realPosition = monthLayoutManager.findFirstVisibleItemPosition() - 1;
        if (realPosition < 0)
            return;
        smoothScrollToMonth(realPosition);
    }

    /**
     * Each scroll emission from the pager selects today's cell whenever the settled page is the
     * one holding it.
     */
    private void observeScrollEnd() {
        ViewObservable.scrolls(binding.rvDates)
            .doOnNext(view -> this.selectTodayIfShowing(view))
            .doOnError(Throwable::printStackTrace)
            .subscribe();
    }

    /**
     * Offset months from now, then moved to day 1; the time of day is kept. On the 31st, offset 1
     * is first clamped to the next month's last day and then set to its 1st. Setting Monday as the
     * first day of the week does not change the DAY_OF_WEEK value read later.
     */
    public Calendar getMonthCalendar(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, offset);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        return calendar;
    }

    /**
     * Column of a weekday in a Monday-first week: Monday falls through to 0 and Sunday is 6, so a
     * month that starts on a Sunday begins in the last column.
     */
    public int getFirstDayIndex(Calendar month) {
        switch (month.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                return 6;
            case Calendar.TUESDAY:
                return 1;
            case Calendar.WEDNESDAY:
                return 2;
            case Calendar.THURSDAY:
                return 3;
            case Calendar.FRIDAY:
                return 4;
            case Calendar.SATURDAY:
                return 5;
        }
        return 0;
    }

    /**
     * A clone is passed so the listener cannot change selectedDate.
     */
    private void notifyDateSelected(@NonNull Calendar date) {
        if (dateListener != null) {
            dateListener.onDateSelected((Calendar) date.clone());
        }
    }

    private void notifyMonthUpdated(@NonNull Calendar date) {
        if (monthListener != null) {
            monthListener.onMonthUpdated((Calendar) date.clone());
        }
    }

    /**
     * The reported position is replaced by the pager's first visible position whenever they
     * differ; a report of 3 while page 2 is first visible scrolls to 2.
     */
    private void onCenterItemChanged(int index) {
        AppLog.debug(LogCategory.CALENDAR, "onCenterItemUpdate " + index + " real " + pagerLayoutManager.findFirstVisibleItemPosition());
        if (index != pagerLayoutManager.findFirstVisibleItemPosition()) {
            index = pagerLayoutManager.findFirstVisibleItemPosition();
        }

        scrollToMonth(index);
    }

    /**
     * Returning true consumes every touch event on the month strip.
     */
    private static boolean consumeTouch(View view, MotionEvent event) {
        // The month strip ignores all touches
        return true;
    }

    // Used when user select the date
    private void showDateInfo() {
        // The panel is filled first; at full width a 300 ms transition narrows the grid, and
        // toggleLayout makes the panel visible, otherwise it is only made visible if hidden.
        updateDateInfo(selectedDate);
        if (collapsed) {
            beginTransition(300);
            return;
        }

        if (dateInfoView.getVisibility() != View.VISIBLE) {
            dateInfoView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Ids 436, 437 and 438 are the date, weekday and count TextViews built by createInfoView; a
     * date without an entry shows the no-plans string, otherwise the plural resource receives
     * eventCount both as quantity and as format argument.
     */
    private void updateDateInfo(Calendar calendar) {
        if (dateInfoView == null)
            return;

        ((TextView) dateInfoView.findViewById(436)).setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
        ((TextView) dateInfoView.findViewById(437)).setText(
            String.valueOf(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault())));
        DateEvents dateEvent = getEventsOn(calendar);
        if (dateEvent == null) {
            ((TextView) dateInfoView.findViewById(438)).setText(R.string.no_plans);
        } else {
            String eventText = getContext().getResources().getQuantityString(R.plurals.ph_number_post,
                dateEvent.eventCount, dateEvent.eventCount);
            ((TextView) dateInfoView.findViewById(438)).setText(eventText);
        }
    }

    /**
     * Selects the today cell only when its page is the settled page.
     */
    private void selectTodayIfShowing(View view) {
        if (isShowingToday())
            selectDay(todayView);
    }

    /**
     * Child 2 of a month page is its 42-cell grid; the result is null before the pager exists or
     * while no page is settled.
     */
    @Nullable private ViewGroup getCurrentMonthDatesRootView() {
        if (pagerLayoutManager == null) {
            return null;
        }
        ViewGroup currentMonthRoot = getCurrentMonthView();
        if (currentMonthRoot == null) {
            return null;
        }
        return (ViewGroup) currentMonthRoot.getChildAt(2);
    }

    /**
     * A page counts as settled only when its left edge is 0 and its right edge equals the screen
     * width, as on 0 to 1080 on a 1080 px display; mid-scroll this returns null.
     */
    @Nullable private ViewGroup getCurrentMonthView() {
        int displayWidth = getResources().getDisplayMetrics().widthPixels;
        for (int i = 0; i < pagerLayoutManager.getChildCount(); i++) {
            View targetView = pagerLayoutManager.getChildAt(i);
            if (targetView != null && targetView.getLeft() == 0 && targetView.getRight() == displayWidth) {
                return (ViewGroup) targetView;
            }
        }
        return null;
    }

    /**
     * The today cell's parent is its grid, whose parent is the month page.
     */
    @Nullable private ViewGroup getTodayMonthView() {
        if (this.todayView == null) {
            return null;
        }
        return (ViewGroup) todayView.getParent().getParent();
    }

    /**
     * Moves the single selection to the given cell: creates a circle centred on it, removes the
     * previous circle from this grid, restores the previous cell's text colour and dots, hides
     * this cell's dots and tints its text, then notifies the listener and shows the info panel
     * after 200 ms.
     */
    private void selectDay(@NonNull View view) {
        selectedDate = getDateFromView(view);

        int viewId = view.getId();
        ViewGroup dateRoot = (ViewGroup) view;
        TextView dateView = (TextView) dateRoot.getChildAt(0);

        View selectView = createSelectionView(viewId);

        ViewGroup parent = (ViewGroup) view.getParent();

        if (selectionView != null) {
            parent.removeView(selectionView);
        }

        if (selectedDayText != null) {
            selectedDayText.setTextColor(textColor);
        }

        if (selectedDayItem != null) {
            setDotsVisibility(selectedDayItem, View.VISIBLE);
        }

        // The info panel belongs to the page of the clicked cell, so a later showDateInfo fills
        // that page's panel.
        dateInfoView = getDateInfoFrom(view);
        setDotsVisibility(dateRoot, View.INVISIBLE);

        // Index 0 makes the circle draw before, and so beneath, the day cells; it also shifts
        // getDayView indices by one, which onScrollComplete allows for.
        parent.addView(selectView, 0);

        dateView.setTextColor(Color.WHITE);

        // These three fields let the next selectDay or scrollToMonth undo this selection.
        selectionView = selectView;
        selectedDayText = dateView;
        selectedDayItem = dateRoot;

        AppLog.debug(LogCategory.CALENDAR, "OnDateClick " + selectedDate.getTime());
        notifyDateSelected(selectedDate);

        CalendarView self = CalendarView.this;
        // The 200 ms delay runs showDateInfo on the main thread after the selection has been
        // drawn.
        Completable.timer(200L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .doOnComplete(self::showDateInfo)
            .subscribe();
    }

    private void setDotsVisibility(ViewGroup targetGroup, int flag) {
        for (DotView dotView : getDots(targetGroup)) {
            dotView.setVisibility(flag);
        }
    }

    /**
     * Syncs the strip to the page, clears the current selection, takes the info panel from the
     * pager's first attached child, reports the month, then selects its first day; with no
     * selection in the grid the child index equals the column, so a Thursday start selects child
     * 3.
     */
    private void scrollToMonth(int position) {
        currentMonth = position;
        monthLayoutManager.scrollToPosition(position);
        // The selection is removed before getDayView is used below, so indices are not shifted by
        // it.
        removeSelectionView();

        if (selectedDayText != null) {
            selectedDayText.setTextColor(textColor);
            selectedDayText = null;
        }


        View monthDatesRow = pagerLayoutManager.getChildAt(0);
        dateInfoView = monthDatesRow.findViewById(439);

        Calendar calendar = getMonthCalendar(currentMonth);
        notifyMonthUpdated(calendar);

        // getFirstDayIndex gives the grid position of day 1 for this month.
        View monthView = getDayView(getFirstDayIndex(calendar));
        if (monthView == null) {
            return;
        }

        selectDay(monthView);
    }

    // Used for select the specific date.
    public void setEventsForDate(@NonNull ArrayList<DateEvents> data, Calendar dateCalendar) {
        // With a null date nothing changes, not even the events list.
        if (dateCalendar == null)
            return;

        // The same list is used for dot binding and for the info panel's count.
        this.events = data;
        if (monthPagerAdapter != null) {
            monthPagerAdapter.notifyDataSetChanged();
        }
        // pos is used as the page index in both the strip and the pager, which jump there without
        // animation.
        final int pos = CalendarUtils.monthsBetween(Calendar.getInstance(), dateCalendar);
        monthLayoutManager.scrollToPosition(pos);
        pagerLayoutManager.scrollToPosition(pos);

        CalendarView self = CalendarView.this;
        // Only the most recent request may select a date, so an earlier pending subscription is
        // ended first.
        if (dateScrollSubscription != null) {
            dateScrollSubscription.dispose();
        }
        dateScrollSubscription = ViewObservable.scrolls(binding.rvDates)
            .doOnNext(view -> self.onScrollComplete(pos, dateCalendar, view))
            .doOnError(Throwable::printStackTrace)
            .subscribe();
    }

    /**
     * Rebinding every page redraws the dots from the new list; the current selection is not
     * touched.
     */
    public void setEvents(List<DateEvents> events) {
        this.events = events;
        if (monthPagerAdapter != null) {
            monthPagerAdapter.notifyDataSetChanged();
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setOnMonthUpdateListener(OnMonthUpdateListener listener) {
        this.monthListener = listener;
    }


    /**
     * Returns the stored instance, not a copy, so changes made by the caller show up in later
     * reads.
     */
    public Calendar getSelectedDate() {
        return selectedDate;
    }

    /**
     * A timestamp with an event count; days are matched by year and day of year in each Calendar's
     * own time zone.
     */
    public static class DateEvents {
        private int eventCount;
        private long timeMillis;

        public DateEvents(long time, int eventCount) {
            this.timeMillis = time;
            this.eventCount = eventCount;
        }

        /**
         * A new Calendar in the default zone on each call, so callers may change it.
         */
        public Calendar getDate() {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timeMillis);
            return calendar;
        }

        /**
         * A zero or negative count is treated as having no events, so bindMonth draws no dots for
         * it.
         */
        public boolean hasEvents() {
            return eventCount > 0;
        }

        /**
         * Equal only when both year and day of year match; the same day of year in two different
         * years does not match.
         */
        public boolean isSameDay(Calendar date) {
            if (date == null) {
                return false;
            }
            return getDate().get(Calendar.YEAR) == date.get(Calendar.YEAR)
                && getDate().get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR);
        }

        @Override public String toString() {
            return "DateEvents{" +
                "date=" + new Date(this.timeMillis) +
                ", eventsCount=" + eventCount +
                '}';
        }
    }

    /**
     * Receives a copy of the chosen day as read from the cell tag.
     */
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar date);
    }

    /**
     * Receives a copy of the first day of the newly shown month.
     */
    public interface OnMonthUpdateListener {
        void onMonthUpdated(Calendar calendar);
    }

    /**
     * Twelve pages, page i showing the month i months from now; each page's view tree is built in
     * code when a holder is created and filled by bindMonth.
     */
    private class MonthPagerAdapter
        extends RecyclerView.Adapter<MonthPagerAdapter.MonthViewHolder> {

        private final Context context;
        private final LayoutInflater inflater;
        private Drawable selectionDrawable;

        MonthPagerAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.selectionDrawable = createSelectionDrawable();
        }

        /**
         * No layout resource is inflated; createMonthView builds the whole page.
         */
        @NonNull @Override public MonthViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
            View monthItem = createMonthView();
            return new MonthViewHolder(monthItem);
        }

        /**
         * The Calendar tag set here is replaced by bindMonth with the short month name, so the
         * page ends up tagged with a string.
         */
        @Override public void onBindViewHolder(@NonNull MonthViewHolder holder, int position) {
            Calendar month = getMonthCalendar(position);
            holder.itemView.setTag(month);
            holder.bindMonth(month);
        }

        /**
         * Twelve pages, matching the strip and the 0 to 11 bounds in nextMonth and previousMonth.
         */
        @Override public int getItemCount() {
            return 12;
        }

        @Override public long getItemId(int position) {
            return position;
        }

        /**
         * Adds the guideline, info panel and grid in that order; getDateInfoFrom and
         * getCurrentMonthDatesRootView rely on their indices 1 and 2. The grid's 42 cells take ids
         * 1 to 42 from cellId.
         */
        @SuppressLint("ResourceType") View createMonthView() {
            ConstraintLayout rootView = new ConstraintLayout(context);
            ViewGroup datesContent = new ConstraintLayout(context);

            rootView.setId(444);
            // Guideline used for divide row into two part
            Guideline guideline = new Guideline(getContext());
            // A vertical guideline at 40% of the page width is the end anchor of the info panel.
            guideline.setId(435);
            ConstraintLayout.LayoutParams guidelineParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            guidelineParams.orientation = ConstraintLayout.LayoutParams.VERTICAL;
            guidelineParams.guidePercent = 0.4f;
            rootView.addView(guideline, guidelineParams);

            ConstraintLayout infoView = (ConstraintLayout) createInfoView();
            infoView.setId(439);
            // Hidden until toggleLayout narrows the grid or showDateInfo reveals it.
            infoView.setVisibility(View.INVISIBLE);

            // Add date to parent container
            for (int week = 0; week < 6; week++) {
                for (int day = 0; day < 7; day++) {
                    System.currentTimeMillis();
                    View dateView = createDayCell();
                    // The id must match cellId, because the neighbouring cells' constraints and
                    // bindMonth's lookups use it.
                    dateView.setId(cellId(week, day));
                    ConstraintLayout.LayoutParams params =
                        new ConstraintLayout.LayoutParams(dateView.getMeasuredWidth(),
                            dateView.getMeasuredHeight());
                    // Each week row is a packed horizontal chain from the parent start to the
                    // parent end, with its style set on the head cell.
                    if (day == 0) {
                        params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.endToStart = cellId(week, day + 1);
                        params.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                    } else if (day == 6) {
                        params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                        params.startToEnd = cellId(week, day - 1);
                    } else {
                        params.startToEnd = cellId(week, day - 1);
                        params.endToStart = cellId(week, day + 1);

                    }
                    // Row 0 is anchored to the top; each later cell sits below the cell in the
                    // same column one row up.
                    if (week == 0) {
                        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
                    } else {
                        params.topToBottom = cellId(week - 1, day);
                    }
                    datesContent.addView(dateView, params);
                }
            }

            // Width 0 lets the panel span from the parent start to the guideline.
            ConstraintLayout.LayoutParams infoParams = new ConstraintLayout.LayoutParams(
                0, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            ConstraintLayout.LayoutParams datesParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);

            infoParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            infoParams.endToStart = 435;

            // Centred by default; toggleLayout clears the start constraint to push the grid to the
            // right.
            datesParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            datesParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

            rootView.addView(infoView, infoParams);
            rootView.addView(datesContent, datesParams);

            // Finally, we can measure the view
            System.currentTimeMillis();
            // The page is measured once and its height fixed, while its width is the screen width
            // that getCurrentMonthView compares against.
            measureView(rootView);
            rootView.setLayoutParams(
                new RecyclerView.LayoutParams(dimensions.widthPixels, rootView.getMeasuredHeight()));
            return rootView;
        }

        // Info panel with the date, the weekday and the post count
        private View createInfoView() {
            // A 96 dp DotView with id 434 carries the date (436) and weekday (437) stacked as a
            // packed vertical chain over it; the count text (438) sits 8 dp below, and
            // updateDateInfo later overwrites the three texts.
            ViewGroup parentView = new ConstraintLayout(getContext());

            View dotView = new DotView(getContext());
            dotView.setId(434);
            int size = (int) (density * 96);
            ConstraintLayout.LayoutParams dotViewParams =
                new ConstraintLayout.LayoutParams(size, size);
            dotViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            dotViewParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            dotViewParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            // Linking the circle's bottom to the count text and the text's top to the circle
            // stacks them vertically inside the panel.
            dotViewParams.bottomToTop = 438;

            TextView dateDisplay = new TextView(getContext());
            dateDisplay.setId(436);
            dateDisplay.setText("25");
            dateDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            dateDisplay.setTextColor(Color.WHITE);

            ConstraintLayout.LayoutParams displayParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            displayParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            displayParams.startToStart = 434;
            displayParams.endToEnd = 434;
            displayParams.topToTop = 434;
            displayParams.bottomToTop = 437;

            TextView dayText = new TextView(getContext());
            dayText.setId(437);
            dayText.setText("MON");
            dayText.setAllCaps(true);
            dayText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            dayText.setTextColor(Color.WHITE);

            ConstraintLayout.LayoutParams dayParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);
            dayParams.verticalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
            dayParams.startToStart = 434;
            dayParams.endToEnd = 434;
            dayParams.topToBottom = 436;
            dayParams.bottomToBottom = 434;

            TextView countText = new TextView(getContext());
            countText.setId(438);
            countText.setText("3 posts today");
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            countText.setTextColor(Color.WHITE);

            ConstraintLayout.LayoutParams countParams =
                new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            countParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            countParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            countParams.topToBottom = 434;
            countParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            countParams.topMargin = dpToPx(8);

            parentView.addView(dotView, dotViewParams);
            parentView.addView(dateDisplay, displayParams);
            parentView.addView(dayText, dayParams);
            parentView.addView(countText, countParams);

            return parentView;
        }

        /**
         * A cell is a ConstraintLayout holding a centred tvDate; its exact height of contentHeight
         * leaves room under the text for the dots that addDots attaches.
         */
        @SuppressLint("ResourceType")
        private View createDayCell() {
            ConstraintLayout parent = new ConstraintLayout(context);
            TextView dateText = new TextView(context);

            ConstraintLayout.LayoutParams params =
                new ConstraintLayout.LayoutParams(cellWidth,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT);

            dateText.setId(R.id.tvDate);
            dateText.setGravity(Gravity.CENTER);
            dateText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            dateText.setTextColor(textColor);

            params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;

            parent.addView(dateText, params);
            parent.setLayoutParams(new ConstraintLayout.LayoutParams(cellWidth,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));

            // Measured so createMonthView can read the cell's width and height before building its
            // constraints.
            measureViewHeight(parent, contentHeight);
            return parent;
        }

        /**
         * Maps a row and column to ids 1 to 42, row by row; week 2, day 3 gives 2 × 7 + 4 = 18,
         * and bindMonth's loop uses i + 1 for the same ids.
         */
        private int cellId(int week, int day) {
            return week * 7 + (day + 1);
        }

        public class MonthViewHolder extends RecyclerView.ViewHolder {
            public MonthViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Forwards a cell click to selectDay on the enclosing calendar.
             */
            private static void onDayClicked(CalendarView calendarView, View view) {
                calendarView.selectDay(view);
            }

            /**
             * Fills the grid for a month: cells before the first column or after the last day are
             * blanked, the others get a day number, a Calendar tag and a click listener, plus
             * either today's outline or up to three dots. For a 30-day month starting on
             * Wednesday, firstDayIndex is 2 and lastDayIndex is 31.
             */
            void bindMonth(Calendar month) {
                if (month == null) {
                    return;
                }
                ViewGroup targetItem = (ViewGroup) itemView;
                targetItem.setTag(
                    month.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()));

                month.setFirstDayOfWeek(Calendar.MONDAY);

                // Moves to the month's last day; its actual maximum day count sets lastDayIndex.
                Calendar textDate = (Calendar) month.clone();
                textDate.add(Calendar.DAY_OF_MONTH,
                    textDate.getActualMaximum(Calendar.DAY_OF_MONTH) - 1);

                int firstDayIndex = getFirstDayIndex(month);
                int lastDayIndex = (textDate.getActualMaximum(Calendar.DAY_OF_MONTH) + firstDayIndex) - 1;

                ViewGroup dateRootView = (ViewGroup) targetItem.getChildAt(2);
                // Clears a leftover today outline and a stale todayView before this recycled grid
                // is rebound.
                removeSelectionChild(dateRootView);
                if (todayView != null && todayView.getParent() == dateRootView) {
                    todayView = null;
                }

                for (int i = 0; i < 42; i++) {
                    // A missing cell stops the binding for the rest of the grid.
                    ConstraintLayout dateItem = dateRootView.findViewById(i + 1);
                    if (dateItem == null) {
                        return;
                    }

                    TextView dateValue = (TextView) dateItem.getChildAt(0);

                    // Blank cells lose their text, dots and click listener, so they cannot be
                    // selected by tapping.
                    if (i < firstDayIndex || i > lastDayIndex) {
                        dateValue.setText("");
                        if (hasDots(dateItem)) removeDots(dateItem);
                        dateItem.setOnClickListener(null);
                        continue;
                    }

                    CalendarView calendarView = CalendarView.this;
                    dateItem.setOnClickListener(view -> {
                        onDayClicked(calendarView, view);
                    });

                    // Zero-based day offset; in the Wednesday example, i = 2 gives the 1st.
                    int date = i - firstDayIndex;

                    Calendar cellDate = (Calendar) month.clone();
                    cellDate.add(Calendar.DAY_OF_MONTH, date);

                    dateValue.setText(String.valueOf(date + 1));
                    // The tag is what getDateFromView later reads when this cell is selected.
                    dateValue.setTag(cellDate);

                    // Today's cell gets the outline and skips event dots entirely.
                    if (isToday(cellDate)) {
                        todayView = dateItem;
                        View outlineView = createOutlineView(dateItem.getId());
                        addSelectionIfAbsent(dateItem, outlineView);
                        continue;
                    }

                    DateEvents events = getEventsOn(cellDate);
                    if (events != null && events.hasEvents()) {
                        AppLog.debug(LogCategory.CALENDAR, "Set event data " + events.getDate().getTime());
                        // The count is capped at three dots; five events still show three.
                        int dotCount = events.eventCount > 3 ? 3 : events.eventCount;
                        addDots(dateItem, dotCount);
                        setDotsVisibility(dateItem, View.VISIBLE);
                        continue;
                    }

                    // A cell without events drops dots left over from the month it showed before.
                    if (hasDots(dateItem)) {
                        removeDots(dateItem);
                    }
                }
            }
        }

        /**
         * Inserted at index 42, after the 42 cells, so it draws over them and removeSelectionChild
         * can find it there; it is skipped when the grid already holds any id-998 circle.
         */
        private void addSelectionIfAbsent(View dateItem, View selection) {
            if (hasSelectionView(dateItem)) {
                return;
            }

            getParentGroup(dateItem).addView(selection, 42);
        }

        /**
         * Dots get ids 90 to 92 and hang under tvDate: a single dot is centred, two or three form
         * a packed chain. With three dots, dot 0 links to 91, dot 1 links to 90 and 92 with 8 px
         * margins, and dot 2 links to 91; with two, 4 px margins separate them.
         */
        private void addDots(ConstraintLayout parent, int count) {
            removeDots(parent);

            for (int i = 0; i < count; i++) {
                DotView dotView = new DotView(context);
                dotView.setId(i + 90);
                dotView.setVisibility(View.VISIBLE);

                ConstraintLayout.LayoutParams layoutParams =
                    new ConstraintLayout.LayoutParams(dotSize, dotSize);

                layoutParams.topToBottom = R.id.tvDate;

                if (count == 1) {
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                } else if (i == 0) {
                    layoutParams.horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED;
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.endToStart = i + 91;
                    layoutParams.rightMargin = count == 2 ? 4 : 0;
                } else if (i == count - 1) {
                    layoutParams.startToEnd = i + 89;
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    layoutParams.leftMargin = count == 2 ? 4 : 0;
                } else {
                    layoutParams.leftMargin = 8;
                    layoutParams.rightMargin = 8;
                    layoutParams.startToEnd = i + 89;
                    layoutParams.endToStart = i + 91;
                }

                parent.addView(dotView, layoutParams);
            }
        }

        /**
         * Compared by year and day of year with the current moment.
         */
        boolean isToday(Calendar month) {
            if (month == null) {
                return false;
            }

            Calendar today = Calendar.getInstance();
            return today.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                && Calendar.getInstance().get(Calendar.DAY_OF_YEAR) == month.get(Calendar.DAY_OF_YEAR);
        }
    }

    /**
     * Twelve month labels starting at the current month, formatted by DateFormatter; the strip is
     * moved only by scrollToMonth and setEventsForDate.
     */
    private class MonthStripAdapter extends
        RecyclerView.Adapter<MonthStripAdapter.MonthStripViewHolder> {
        private final Context context;

        MonthStripAdapter(Context context) {
            this.context = context;
        }

        @NonNull @Override public MonthStripAdapter.MonthStripViewHolder onCreateViewHolder(
            @NonNull ViewGroup parent,
            int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View monthItemView = inflater.inflate(R.layout.view_month_item, parent, false);
            return new MonthStripViewHolder(monthItemView);
        }

        /**
         * Unlike getMonthCalendar, the day is not reset to the 1st; on the 31st, offset 1 clamps
         * to the following month's last day, which still formats as the right month.
         */
        private Calendar monthCalendar(int offset) {
            Calendar refCal = Calendar.getInstance();
            refCal.add(Calendar.MONTH, offset);
            return refCal;
        }

        @Override public void onBindViewHolder(@NonNull MonthStripViewHolder holder, int position) {
            holder.bind(position, monthCalendar(position));
        }

        @Override public int getItemCount() {
            return 12;
        }

        public class MonthStripViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final TextView label;

            public MonthStripViewHolder(@NonNull View targetView) {
                super(targetView);
                // The inflated item layout's root must be a TextView for this cast to work.
                this.label = (TextView) targetView;
            }

            void bind(int position, Calendar month) {
                if (month == null) {
                    return;
                }
                String monthString = DateFormatter.format(getContext(), month);
                label.setText(monthString);
            }

            @Override public void onClick(View v) {
            }
        }
    }
}
