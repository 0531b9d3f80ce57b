/*
 * Binds the main tabbed screen: a ConstraintLayout root with a Toolbar, a ViewPager2, two TextView
 * tabs and one ImageView tab, plus a selector view. The bind method looks up the six children by
 * id in a fixed order and returns a binding only when every one exists. Otherwise it throws a
 * NullPointerException naming the first id that was not found. The root is cast only when the
 * binding is built, and getRoot returns that same object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.meltelor.R;

public final class MainTabBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnTabCreator;

  @NonNull
  public final ImageView btnTabHome;

  @NonNull
  public final TextView btnTabPlanner;

  /**
   * Typed only as View, so callers get View methods without a further cast.
   */
  @NonNull
  public final View tabSelector;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager2 viewPager;

  private MainTabBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnTabCreator,
      @NonNull ImageView btnTabHome, @NonNull TextView btnTabPlanner, @NonNull View tabSelector,
      @NonNull Toolbar toolbar, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnTabCreator = btnTabCreator;
    this.btnTabHome = btnTabHome;
    this.btnTabPlanner = btnTabPlanner;
    this.tabSelector = tabSelector;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainTabBinding bind(@NonNull View rootView) {
    // Updated before every lookup; after an early exit it identifies the child that is missing.
    int id;
    missingId: {
      id = R.id.btnTabCreator;
      TextView btnTabCreator = ViewBindings.findChildViewById(rootView, id);
      if (btnTabCreator == null) {
        // Leaving the labeled block skips the remaining lookups and the return.
        break missingId;
      }

      id = R.id.btnTabHome;
      ImageView btnTabHome = ViewBindings.findChildViewById(rootView, id);
      if (btnTabHome == null) {
        break missingId;
      }

      id = R.id.btnTabPlanner;
      TextView btnTabPlanner = ViewBindings.findChildViewById(rootView, id);
      if (btnTabPlanner == null) {
        break missingId;
      }

      id = R.id.tabSelector;
      View tabSelector = ViewBindings.findChildViewById(rootView, id);
      if (tabSelector == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The element type is inferred from the assignment, so a view with this id that is not an
      // androidx Toolbar throws ClassCastException here instead of returning null.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only once all six children are found; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new MainTabBinding((ConstraintLayout) rootView, btnTabCreator, btnTabHome,
          btnTabPlanner, tabSelector, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if the first three lookups succeed but tabSelector is absent, the message carries
    // the resource name of R.id.tabSelector.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
