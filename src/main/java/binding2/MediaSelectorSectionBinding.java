/*
 * Binds one view_media_selector_section hierarchy rooted at a ConstraintLayout, and exposes five
 * child views as final fields alongside the root. inflate builds the hierarchy detached,
 * optionally adds it to the parent, and then calls bind; bind can also wrap an existing view. bind
 * resolves each child id in turn and stops at the first missing one with a NullPointerException
 * naming it. A partly filled binding is therefore never returned.
 */
package binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.media.R;
import io.meltelor.media.ui.view.SelectionView;

/**
 * ViewBinding implementation for R.layout.view_media_selector_section
 *
 */
public final class MediaSelectorSectionBinding implements ViewBinding {
  /**
   * Unlike some sibling bindings, the root is not copied into a public field; getRoot is the only
   * access to it.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final FrameLayout selectionButton;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView countText;

  @NonNull
  public final SelectionView selectionView;

  @NonNull
  public final TextView titleText;

  private MediaSelectorSectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout selectionButton, @NonNull ImageView arrowIcon,
      @NonNull TextView countText, @NonNull SelectionView selectionView,
      @NonNull TextView titleText) {
    this.root = rootView;
    this.selectionButton = selectionButton;
    this.arrowIcon = arrowIcon;
    this.countText = countText;
    this.selectionView = selectionView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MediaSelectorSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater derive layout params from it without
    // adding the view twice. When attachToParent is true, the next step requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_media_selector_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaSelectorSectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id is reassigned before every lookup so that, after a break, it names the view that failed.
    // For example, with tvCount absent, btnSelection and ivArrow are found first, and the block
    // then breaks with id equal to R.id.tvCount.
    missingId: {
      id = R.id.btnSelection;
      FrameLayout selectionButton = ViewBindings.findChildViewById(rootView, id);
      if (selectionButton == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.tvSelection;
      SelectionView selectionView = ViewBindings.findChildViewById(rootView, id);
      if (selectionView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after all five children are found. A root of another type
      // therefore throws ClassCastException at this point.
      return new MediaSelectorSectionBinding((ConstraintLayout) rootView, selectionButton,
          arrowIcon, countText, selectionView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
