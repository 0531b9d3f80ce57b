/*
 * Binds a ConstraintLayout root with ten named children: a HorizontalScrollView and a LinearLayout
 * for categories, a Guideline, a header image and text, two RecyclerViews, and three included
 * sub-layouts wrapped as SearchBarBinding, ToolbarBinding and ProgressBinding. bind resolves them
 * by id in a fixed order and constructs each nested binding as soon as its view is found. It
 * builds the instance through the private constructor only when all ten are present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;
import app.ui.common.ProgressBinding;

public final class InsightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * containerCategories and scrollCategories are each resolved from rootView directly, so each
   * must carry its own id even if one is nested inside the other.
   */
  @NonNull
  public final LinearLayout containerCategories;

  /**
   * guideline is typed as the ConstraintLayout Guideline helper, so its id must sit on a Guideline
   * element, not a plain View.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivInsightHeader;

  /**
   * rvGuidesSearch and rvInsight have the same type, so swapping their ids in the layout would not
   * make binding fail. Each field would simply point at the other list.
   */
  @NonNull
  public final RecyclerView rvGuidesSearch;

  @NonNull
  public final RecyclerView rvInsight;

  @NonNull
  public final HorizontalScrollView scrollCategories;

  @NonNull
  public final SearchBarBinding search;

  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvInsightHeader;

  @NonNull
  public final ProgressBinding viewProgress;

  private InsightBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout containerCategories, @NonNull Guideline guideline,
      @NonNull ImageView ivInsightHeader, @NonNull RecyclerView rvGuidesSearch,
      @NonNull RecyclerView rvInsight, @NonNull HorizontalScrollView scrollCategories,
      @NonNull SearchBarBinding search, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvInsightHeader, @NonNull ProgressBinding viewProgress) {
    this.rootView = rootView;
    this.containerCategories = containerCategories;
    this.guideline = guideline;
    this.ivInsightHeader = ivInsightHeader;
    this.rvGuidesSearch = rvGuidesSearch;
    this.rvInsight = rvInsight;
    this.scrollCategories = scrollCategories;
    this.search = search;
    this.toolbar = toolbar;
    this.tvInsightHeader = tvInsightHeader;
    this.viewProgress = viewProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InsightBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then names it in the exception.
    int id;
    missingId: {
      id = R.id.containerCategories;
      // Lookup order follows the field order. When several views are missing, the exception names
      // the earliest, for example containerCategories before rvInsight.
      LinearLayout containerCategories = ViewBindings.findChildViewById(rootView, id);
      if (containerCategories == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.ivInsightHeader;
      ImageView ivInsightHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivInsightHeader == null) {
        break missingId;
      }

      id = R.id.rvGuidesSearch;
      RecyclerView rvGuidesSearch = ViewBindings.findChildViewById(rootView, id);
      if (rvGuidesSearch == null) {
        break missingId;
      }

      id = R.id.rvInsight;
      RecyclerView rvInsight = ViewBindings.findChildViewById(rootView, id);
      if (rvInsight == null) {
        break missingId;
      }

      id = R.id.scrollCategories;
      HorizontalScrollView scrollCategories = ViewBindings.findChildViewById(rootView, id);
      if (scrollCategories == null) {
        break missingId;
      }

      id = R.id.search;
      View search = ViewBindings.findChildViewById(rootView, id);
      if (search == null) {
        break missingId;
      }
      // SearchBarBinding.bind runs before toolbar is looked up, so an exception from the search
      // sub-layout is raised ahead of a missing toolbar.
      SearchBarBinding binding_search = SearchBarBinding.bind(search);

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvInsightHeader;
      TextView tvInsightHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvInsightHeader == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      // All ten children were found. The root cast is the only remaining check and throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new InsightBinding((ConstraintLayout) rootView, containerCategories, guideline,
          ivInsightHeader, rvGuidesSearch, rvInsight, scrollCategories, binding_search,
          binding_toolbar, tvInsightHeader, binding_viewProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
