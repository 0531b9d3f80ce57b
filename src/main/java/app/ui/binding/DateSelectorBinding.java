/*
 * Gives typed access to the views of R.layout.view_horizontal_date_selector: four FrameLayout
 * containers, two ImageView buttons, four RecyclerView lists, three TextView labels and two
 * included sub-layouts, each wrapped by its own binding class. inflate builds the view tree and
 * passes the new root to bind. bind looks up each child by id in a fixed order and throws a
 * NullPointerException naming the first one that is absent; otherwise it calls the private
 * constructor. Instances do not change after construction, and every field holds a non-null
 * reference.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class DateSelectorBinding implements ViewBinding {
    /**
     * The root given to or created for bind, cast to ConstraintLayout there and returned unchanged
     * by getRoot.
     */
    @NonNull
    private final ConstraintLayout root;

    /**
     * Bound from R.id.lnDatesBottom. The next three FrameLayout fields come from lnDatesTop,
     * lnTimeLeft and lnTimeRight, in the same order as the lookups in bind.
     */
    @NonNull
    public final FrameLayout bottomDatesContainer;

    @NonNull
    public final FrameLayout topDatesContainer;

    @NonNull
    public final FrameLayout leftTimeContainer;

    @NonNull
    public final FrameLayout rightTimeContainer;

    @NonNull
    public final ImageView nextMonthButton;

    @NonNull
    public final ImageView prevMonthButton;

    @NonNull
    public final RecyclerView datesList;

    @NonNull
    public final RecyclerView hoursList;

    @NonNull
    public final RecyclerView minutesList;

    @NonNull
    public final RecyclerView monthsList;

    @NonNull
    public final TextView hoursLabel;

    @NonNull
    public final TextView minutesLabel;

    /**
     * Bound from R.id.tvSemicolon, not from an id that matches the field name.
     */
    @NonNull
    public final TextView separatorLabel;

    /**
     * Holds the object returned by DateHeaderBinding.bind for the view under
     * R.id.viewDateTransitionItem, not that view itself.
     */
    @NonNull
    public final DateHeaderBinding dateTransitionItem;

    /**
     * Holds the object returned by SingleTextBinding.bind for the view under
     * R.id.viewMonthTransitionItem.
     */
    @NonNull
    public final SingleTextBinding monthTransitionItem;

    private DateSelectorBinding(@NonNull ConstraintLayout root,
            @NonNull FrameLayout bottomDatesContainer, @NonNull FrameLayout topDatesContainer,
            @NonNull FrameLayout leftTimeContainer, @NonNull FrameLayout rightTimeContainer,
            @NonNull ImageView nextMonthButton, @NonNull ImageView prevMonthButton,
            @NonNull RecyclerView datesList, @NonNull RecyclerView hoursList,
            @NonNull RecyclerView minutesList, @NonNull RecyclerView monthsList,
            @NonNull TextView hoursLabel, @NonNull TextView minutesLabel,
            @NonNull TextView separatorLabel, @NonNull DateHeaderBinding dateTransitionItem,
            @NonNull SingleTextBinding monthTransitionItem) {
        this.root = root;
        this.bottomDatesContainer = bottomDatesContainer;
        this.topDatesContainer = topDatesContainer;
        this.leftTimeContainer = leftTimeContainer;
        this.rightTimeContainer = rightTimeContainer;
        this.nextMonthButton = nextMonthButton;
        this.prevMonthButton = prevMonthButton;
        this.datesList = datesList;
        this.hoursList = hoursList;
        this.minutesList = minutesList;
        this.monthsList = monthsList;
        this.hoursLabel = hoursLabel;
        this.minutesLabel = minutesLabel;
        this.separatorLabel = separatorLabel;
        this.dateTransitionItem = dateTransitionItem;
        this.monthTransitionItem = monthTransitionItem;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false, because the true branch calls
     * parent.addView. A non-null parent is still passed to the inflater even when the view is not
     * attached.
     */
    @NonNull
    public static DateSelectorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false and attaches by hand below. This way the returned view
        // is always the layout's own root rather than parent, and the root is what bind needs for
        // its cast.
        View root = inflater.inflate(R.layout.view_horizontal_date_selector, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * rootView must be a ConstraintLayout. The cast comes in the final constructor call, so a
     * wrong root type fails only after all fifteen lookups succeed.
     */
    @NonNull
    public static DateSelectorBinding bind(@NonNull View rootView) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.lnDatesBottom;
            // Each lookup is assigned to a typed local, so the generic result is cast here. A view
            // whose id matches but whose class differs throws ClassCastException instead of
            // reaching the null check.
            FrameLayout bottomDatesContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomDatesContainer == null) {
                break missingId;
            }

            id = R.id.lnDatesTop;
            FrameLayout topDatesContainer = ViewBindings.findChildViewById(rootView, id);
            if (topDatesContainer == null) {
                break missingId;
            }

            id = R.id.lnTimeLeft;
            FrameLayout leftTimeContainer = ViewBindings.findChildViewById(rootView, id);
            if (leftTimeContainer == null) {
                break missingId;
            }

            id = R.id.lnTimeRight;
            FrameLayout rightTimeContainer = ViewBindings.findChildViewById(rootView, id);
            if (rightTimeContainer == null) {
                break missingId;
            }

            id = R.id.next_month;
            ImageView nextMonthButton = ViewBindings.findChildViewById(rootView, id);
            if (nextMonthButton == null) {
                break missingId;
            }

            id = R.id.prev_month;
            ImageView prevMonthButton = ViewBindings.findChildViewById(rootView, id);
            if (prevMonthButton == null) {
                break missingId;
            }

            id = R.id.rvDates;
            RecyclerView datesList = ViewBindings.findChildViewById(rootView, id);
            if (datesList == null) {
                break missingId;
            }

            id = R.id.rvHours;
            RecyclerView hoursList = ViewBindings.findChildViewById(rootView, id);
            if (hoursList == null) {
                break missingId;
            }

            id = R.id.rvMinutes;
            RecyclerView minutesList = ViewBindings.findChildViewById(rootView, id);
            if (minutesList == null) {
                break missingId;
            }

            id = R.id.rvMonths;
            RecyclerView monthsList = ViewBindings.findChildViewById(rootView, id);
            if (monthsList == null) {
                break missingId;
            }

            id = R.id.tvHours;
            TextView hoursLabel = ViewBindings.findChildViewById(rootView, id);
            if (hoursLabel == null) {
                break missingId;
            }

            id = R.id.tvMinutes;
            TextView minutesLabel = ViewBindings.findChildViewById(rootView, id);
            if (minutesLabel == null) {
                break missingId;
            }

            id = R.id.tvSemicolon;
            TextView separatorLabel = ViewBindings.findChildViewById(rootView, id);
            if (separatorLabel == null) {
                break missingId;
            }

            // The included views are fetched as plain View and checked for null before they are
            // wrapped, so the nested bind calls never receive null.
            id = R.id.viewDateTransitionItem;
            View viewDateTransitionItem = ViewBindings.findChildViewById(rootView, id);
            if (viewDateTransitionItem == null) {
                break missingId;
            }
            // The nested bind runs between lookups, so it is called even when a later id such as
            // viewMonthTransitionItem turns out to be missing.
            DateHeaderBinding dateTransitionItem = DateHeaderBinding.bind(viewDateTransitionItem);

            id = R.id.viewMonthTransitionItem;
            View viewMonthTransitionItem = ViewBindings.findChildViewById(rootView, id);
            if (viewMonthTransitionItem == null) {
                break missingId;
            }
            SingleTextBinding monthTransitionItem = SingleTextBinding.bind(viewMonthTransitionItem);

            return new DateSelectorBinding((ConstraintLayout) rootView, bottomDatesContainer,
                    topDatesContainer, leftTimeContainer, rightTimeContainer, nextMonthButton,
                    prevMonthButton, datesList, hoursList, minutesList, monthsList, hoursLabel,
                    minutesLabel, separatorLabel, dateTransitionItem, monthTransitionItem);
        }
        // id holds whichever lookup broke out. For example, if rvHours and tvMinutes were both
        // absent, the message names rvHours, because it is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
