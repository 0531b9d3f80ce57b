/*
 * Binds the planner calendar fragment layout: a guideline, a post list, an empty-state label and a
 * calendar view, all under a ConstraintLayout root. inflate turns the layout into views and passes
 * the result to bind. bind finds the four children by id in order, then either builds the binding
 * or throws naming the first child that is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import io.meltelor.components.CalendarView;
import io.meltelor.components.RobotoTextView;

public final class PlannerCalendarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final RecyclerView rvPosts;

  @NonNull
  public final RobotoTextView tvNoPlans;

  @NonNull
  public final CalendarView viewCalendar;

  private PlannerCalendarBinding(@NonNull ConstraintLayout rootLayout, @NonNull Guideline guideline,
      @NonNull RecyclerView rvPosts, @NonNull RobotoTextView tvNoPlans,
      @NonNull CalendarView viewCalendar) {
    this.rootLayout = rootLayout;
    this.guideline = guideline;
    this.rvPosts = rvPosts;
    this.tvNoPlans = tvNoPlans;
    this.viewCalendar = viewCalendar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static PlannerCalendarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent with attachToRoot false so that parent supplies the layout params.
    // The view is added by hand next, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_planner_calendar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlannerCalendarBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.rvPosts;
      RecyclerView rvPosts = ViewBindings.findChildViewById(rootView, id);
      if (rvPosts == null) {
        break missingId;
      }

      id = R.id.tvNoPlans;
      RobotoTextView tvNoPlans = ViewBindings.findChildViewById(rootView, id);
      if (tvNoPlans == null) {
        break missingId;
      }

      id = R.id.viewCalendar;
      CalendarView viewCalendar = ViewBindings.findChildViewById(rootView, id);
      if (viewCalendar == null) {
        break missingId;
      }

      // The root is cast only after the four lookups pass. A root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new PlannerCalendarBinding((ConstraintLayout) rootView, guideline, rvPosts, tvNoPlans,
          viewCalendar);
    }
    // For example, a layout without tvNoPlans leaves the block before viewCalendar is searched,
    // and the error reports id/tvNoPlans.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
