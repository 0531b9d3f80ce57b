/*
 * View binding for the templates home fragment layout. bind finds the RecyclerView with ID
 * rvContent, exposed as contentList, under a root that must be a FrameLayout.
 */
package io.meltelor.create.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

/**
 * Binds creator_fragment_templates_home: a FrameLayout root holding the sections list.
 */
public final class CreatorFragmentTemplatesHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView contentList;

  private CreatorFragmentTemplatesHomeBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView contentList) {
    this.rootView = rootView;
    this.contentList = contentList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreatorFragmentTemplatesHomeBinding bind(@NonNull View rootView) {
    // Only bind is provided, so the caller inflates the layout itself.
    int id = R.id.rvContent;
    RecyclerView contentList = ViewBindings.findChildViewById(rootView, id);
    if (contentList == null) {
      // A missing view throws NullPointerException naming the ID's resource name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Any root other than a FrameLayout fails this cast with ClassCastException.
    return new CreatorFragmentTemplatesHomeBinding((FrameLayout) rootView, contentList);
  }
}
