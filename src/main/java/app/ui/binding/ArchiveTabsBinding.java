/*
 * Holds direct references to the views of a tabbed archive screen: a ConstraintLayout root, three
 * TextView tab buttons, the LinearLayout that contains them and a ViewPager2. The static bind
 * method looks up each child once, by resource id and in a fixed order. It either returns an
 * instance with every field filled or throws on the first id it cannot find. Callers then read the
 * public final fields instead of repeating lookups, and getRoot returns the same root view that
 * was passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.meltelor.R;

public final class ArchiveTabsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnArchive;

  @NonNull
  public final TextView btnPublished;

  @NonNull
  public final TextView btnTrash;

  @NonNull
  public final LinearLayout containerTabControls;

  @NonNull
  public final ViewPager2 viewPager;

  private ArchiveTabsBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnArchive,
      @NonNull TextView btnPublished, @NonNull TextView btnTrash,
      @NonNull LinearLayout containerTabControls, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnArchive = btnArchive;
    this.btnPublished = btnPublished;
    this.btnTrash = btnTrash;
    this.containerTabControls = containerTabControls;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ArchiveTabsBinding bind(@NonNull View rootView) {
    // Set before every lookup, so that after an early exit from the labeled block it still holds
    // the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.btnArchive;
      TextView btnArchive = ViewBindings.findChildViewById(rootView, id);
      if (btnArchive == null) {
        // Leaving the block skips every later lookup and the return, so a binding with a null
        // field is never built.
        break missingId;
      }

      id = R.id.btnPublished;
      TextView btnPublished = ViewBindings.findChildViewById(rootView, id);
      if (btnPublished == null) {
        break missingId;
      }

      id = R.id.btnTrash;
      TextView btnTrash = ViewBindings.findChildViewById(rootView, id);
      if (btnTrash == null) {
        break missingId;
      }

      id = R.id.containerTabControls;
      LinearLayout containerTabControls = ViewBindings.findChildViewById(rootView, id);
      if (containerTabControls == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // This is reached only after all five children were found; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new ArchiveTabsBinding((ConstraintLayout) rootView, btnArchive, btnPublished, btnTrash,
          containerTabControls, viewPager);
    }
    // Example: if btnArchive is found but btnPublished is not, id still equals R.id.btnPublished
    // here, so the message names that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
