/*
 * Binds the media selector screen, rooted at a CoordinatorLayout, to 21 children: buttons, text
 * views, three RecyclerViews, several ConstraintLayout sections, plain Views and three included
 * layouts. bind resolves every child by id beneath the root, in alphabetical order of the id
 * names, and builds the binding in one constructor call. The includes toolbar, viewProgress and
 * viewProgressRoot are wrapped in their own binding types first. The first id that resolves to
 * null stops the search and is reported through a NullPointerException, so no partial binding is
 * ever returned.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;
import app.ui.common.ProgressBinding;
import app.ui.binding.ToolbarBinding;

public final class MediaSelectorBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView btnBackToRootDirectory;

  @NonNull
  public final TextView btnClearSelected;

  @NonNull
  public final TextView btnManagerPermission;

  /**
   * Typed AppCompatSpinner, so a plain TextView or other widget under this id would fail the cast
   * in bind.
   */
  @NonNull
  public final AppCompatSpinner btnSelectFolder;

  @NonNull
  public final TextView btnUseTemplate;

  /**
   * divider, slideIndicator and slideIndicatorTouchArea are typed as plain View, so any widget
   * class under these ids is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ProgressBar pbBasic;

  /**
   * rvContent and rvSelected are separate RecyclerViews, and both must exist for bind to succeed.
   */
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final RecyclerView rvSelected;

  /**
   * sheetViewMediaSelector, viewBlockingProgress, viewLimitedPermissions and viewSelectedActions
   * are ConstraintLayout sections inside the CoordinatorLayout root.
   */
  @NonNull
  public final ConstraintLayout sheetViewMediaSelector;

  @NonNull
  public final View slideIndicator;

  @NonNull
  public final View slideIndicatorTouchArea;

  /**
   * toolbar, viewProgress and viewProgressRoot hold nested bindings built from included layouts,
   * not the included views themselves.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  @NonNull
  public final TextView tvLimitedPermissionDetails;

  @NonNull
  public final TextView tvSelectedDetails;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  @NonNull
  public final ConstraintLayout viewLimitedPermissions;

  /**
   * Declared as RecyclerView, and bind casts the found view to that class.
   */
  @NonNull
  public final RecyclerView viewPager;

  @NonNull
  public final ProgressBinding viewProgress;

  /**
   * viewProgressRoot uses ProgressOverlayBinding from this package, while viewProgress uses
   * ProgressBinding imported from app.ui.common.
   */
  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  @NonNull
  public final ConstraintLayout viewSelectedActions;

  /**
   * Private and positional: 22 parameters whose order must match the single call in bind. Several
   * share a type, so swapping two same-typed arguments would still compile.
   */
  private MediaSelectorBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView btnBackToRootDirectory, @NonNull TextView btnClearSelected,
      @NonNull TextView btnManagerPermission, @NonNull AppCompatSpinner btnSelectFolder,
      @NonNull TextView btnUseTemplate, @NonNull View divider, @NonNull ProgressBar pbBasic,
      @NonNull RecyclerView rvContent, @NonNull RecyclerView rvSelected,
      @NonNull ConstraintLayout sheetViewMediaSelector, @NonNull View slideIndicator,
      @NonNull View slideIndicatorTouchArea, @NonNull ToolbarBinding toolbar,
      @NonNull TextView tvLimitedPermissionDetails, @NonNull TextView tvSelectedDetails,
      @NonNull ConstraintLayout viewBlockingProgress,
      @NonNull ConstraintLayout viewLimitedPermissions, @NonNull RecyclerView viewPager,
      @NonNull ProgressBinding viewProgress, @NonNull ProgressOverlayBinding viewProgressRoot,
      @NonNull ConstraintLayout viewSelectedActions) {
    this.rootView = rootView;
    this.btnBackToRootDirectory = btnBackToRootDirectory;
    this.btnClearSelected = btnClearSelected;
    this.btnManagerPermission = btnManagerPermission;
    this.btnSelectFolder = btnSelectFolder;
    this.btnUseTemplate = btnUseTemplate;
    this.divider = divider;
    this.pbBasic = pbBasic;
    this.rvContent = rvContent;
    this.rvSelected = rvSelected;
    this.sheetViewMediaSelector = sheetViewMediaSelector;
    this.slideIndicator = slideIndicator;
    this.slideIndicatorTouchArea = slideIndicatorTouchArea;
    this.toolbar = toolbar;
    this.tvLimitedPermissionDetails = tvLimitedPermissionDetails;
    this.tvSelectedDetails = tvSelectedDetails;
    this.viewBlockingProgress = viewBlockingProgress;
    this.viewLimitedPermissions = viewLimitedPermissions;
    this.viewPager = viewPager;
    this.viewProgress = viewProgress;
    this.viewProgressRoot = viewProgressRoot;
    this.viewSelectedActions = viewSelectedActions;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById with the local variable's type as the cast
   * target. A view with the right id but the wrong class therefore throws ClassCastException
   * there, rather than being treated as missing.
   */
  @NonNull
  public static MediaSelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnBackToRootDirectory;
      ImageView btnBackToRootDirectory = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToRootDirectory == null) {
        break missingId;
      }

      id = R.id.btnClearSelected;
      TextView btnClearSelected = ViewBindings.findChildViewById(rootView, id);
      if (btnClearSelected == null) {
        break missingId;
      }

      id = R.id.btnManagerPermission;
      TextView btnManagerPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnManagerPermission == null) {
        break missingId;
      }

      id = R.id.btnSelectFolder;
      AppCompatSpinner btnSelectFolder = ViewBindings.findChildViewById(rootView, id);
      if (btnSelectFolder == null) {
        break missingId;
      }

      id = R.id.btnUseTemplate;
      TextView btnUseTemplate = ViewBindings.findChildViewById(rootView, id);
      if (btnUseTemplate == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // For a layout lacking both pbBasic and viewPager, the checks pass up to divider and stop at
      // pbBasic. The message names pbBasic, and viewPager is never looked up.
      id = R.id.pbBasic;
      ProgressBar pbBasic = ViewBindings.findChildViewById(rootView, id);
      if (pbBasic == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.rvSelected;
      RecyclerView rvSelected = ViewBindings.findChildViewById(rootView, id);
      if (rvSelected == null) {
        break missingId;
      }

      id = R.id.sheetViewMediaSelector;
      ConstraintLayout sheetViewMediaSelector = ViewBindings.findChildViewById(rootView, id);
      if (sheetViewMediaSelector == null) {
        break missingId;
      }

      id = R.id.slideIndicator;
      View slideIndicator = ViewBindings.findChildViewById(rootView, id);
      if (slideIndicator == null) {
        break missingId;
      }

      id = R.id.slideIndicatorTouchArea;
      View slideIndicatorTouchArea = ViewBindings.findChildViewById(rootView, id);
      if (slideIndicatorTouchArea == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Bound right after its null check and before the lookups of tvLimitedPermissionDetails and
      // later ids. A failure inside ToolbarBinding.bind therefore surfaces before those children
      // are checked.
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      id = R.id.tvLimitedPermissionDetails;
      TextView tvLimitedPermissionDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvLimitedPermissionDetails == null) {
        break missingId;
      }

      id = R.id.tvSelectedDetails;
      TextView tvSelectedDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedDetails == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout viewBlockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewBlockingProgress == null) {
        break missingId;
      }

      id = R.id.viewLimitedPermissions;
      ConstraintLayout viewLimitedPermissions = ViewBindings.findChildViewById(rootView, id);
      if (viewLimitedPermissions == null) {
        break missingId;
      }

      id = R.id.viewPager;
      RecyclerView viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.viewProgress;
      View viewProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewProgress == null) {
        break missingId;
      }
      // ProgressBinding and ProgressOverlayBinding are separate binding types, so viewProgress and
      // viewProgressRoot are not interchangeable even though both are includes.
      ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

      id = R.id.viewProgressRoot;
      View viewProgressRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressRoot == null) {
        break missingId;
      }
      // The same wrap step for the second overlay include. Only after it succeeds is
      // viewSelectedActions, the last lookup, checked.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      id = R.id.viewSelectedActions;
      ConstraintLayout viewSelectedActions = ViewBindings.findChildViewById(rootView, id);
      if (viewSelectedActions == null) {
        break missingId;
      }

      // All 21 lookups succeeded at this point. The root must be a CoordinatorLayout for this
      // cast, and the argument order follows the constructor, which here matches the lookup order.
      return new MediaSelectorBinding((CoordinatorLayout) rootView, btnBackToRootDirectory,
          btnClearSelected, btnManagerPermission, btnSelectFolder, btnUseTemplate, divider, pbBasic,
          rvContent, rvSelected, sheetViewMediaSelector, slideIndicator, slideIndicatorTouchArea,
          binding_toolbar, tvLimitedPermissionDetails, tvSelectedDetails, viewBlockingProgress,
          viewLimitedPermissions, viewPager, binding_viewProgress, binding_viewProgressRoot,
          viewSelectedActions);
    }
    // Resolves the numeric id left by the failed lookup into its resource name. getResourceName
    // itself throws Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
