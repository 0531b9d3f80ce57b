/*
 * Holds typed references to the children of a layout rooted at a ConstraintLayout. These are
 * mostly ConstraintLayout, ImageView and TextView children, plus a RecyclerView, a
 * RecentBoardsView and two nested bindings over sub-views. The static bind method resolves every
 * child by id in a fixed alphabetical order and builds each nested binding as soon as its sub-view
 * is found. It then passes everything to the private constructor in one call. The first id that
 * resolves to null ends the search and is named in a NullPointerException, so a partly filled
 * instance is never returned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import binding.ProgressOverlayBinding;
import io.meltelor.R;
import io.meltelor.ui.view.RecentBoardsView;

/**
 * Fields are public and final, so callers read the views directly and nothing can reassign them
 * after bind.
 */
public final class PlanningHomeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which the ViewBinding interface requires; every
   * other child is a public field instead.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as ConstraintLayout, so the layout view with this id must be a ConstraintLayout or a
   * subclass; any other class makes bind throw ClassCastException at its assignment.
   */
  @NonNull
  public final ConstraintLayout btnAiCaptions;

  @NonNull
  public final ConstraintLayout btnAiHashtags;

  @NonNull
  public final ImageView btnHowItWorksPromo;

  @NonNull
  public final ConstraintLayout btnImageVideo;

  @NonNull
  public final ConstraintLayout btnPhotoEditor;

  /**
   * Has the btn prefix but the type TextView. bind casts to the type, not the name, so switching
   * the layout to another widget class means changing this field, the constructor parameter and
   * the lookup variable together.
   */
  @NonNull
  public final TextView btnPlanLearnMore;

  @NonNull
  public final ImageView btnStartPlanningPromo;

  @NonNull
  public final ConstraintLayout btnVideoEditor;

  /**
   * The only LinearLayout child, and the cast in bind requires that class or a subclass for the
   * view with this id.
   */
  @NonNull
  public final LinearLayout headerRoot;

  @NonNull
  public final ImageView ivAiCaptions;

  @NonNull
  public final ImageView ivAiHashtags;

  @NonNull
  public final ImageView ivAiHashtagsLocked;

  @NonNull
  public final ImageView ivImageToVideoLocked;

  @NonNull
  public final ImageView ivImageVideo;

  @NonNull
  public final ImageView ivImageVideoLocked;

  @NonNull
  public final ImageView ivPhotoEditor;

  @NonNull
  public final ImageView ivPhotoEditorLocked;

  @NonNull
  public final ImageView ivPlannerPromoCollage;

  @NonNull
  public final ImageView ivVideoEditor;

  @NonNull
  public final ImageView ivVideoEditorLocked;

  /**
   * These three root-prefixed fields are inner ConstraintLayouts, separate from the private
   * rootView; only rootView is returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout rootPlanningWelcomeActions;

  @NonNull
  public final ConstraintLayout rootPremiumPromo;

  @NonNull
  public final ConstraintLayout rootQuickActions;

  /**
   * ContentListBinding2 uses the same id name. Each lookup searches only below the root passed to
   * bind, so the shared name does not clash.
   */
  @NonNull
  public final RecyclerView rvContent;

  /**
   * A BottomTabBarBinding over the sub-view with id toolbar. ContentListBinding2 binds the same id
   * name with ActionBarBinding, so the id carries different nested layouts there.
   */
  @NonNull
  public final BottomTabBarBinding toolbar;

  @NonNull
  public final TextView tvAiCaptions;

  @NonNull
  public final TextView tvAiHashtags;

  @NonNull
  public final TextView tvHowItWorks;

  @NonNull
  public final TextView tvImageVideo;

  @NonNull
  public final TextView tvPhotoEditor;

  @NonNull
  public final TextView tvPlanWithoutLimitations;

  @NonNull
  public final TextView tvPlaningActionsTitle;

  @NonNull
  public final TextView tvQuickActionsTitle;

  @NonNull
  public final TextView tvStartPlanning;

  @NonNull
  public final TextView tvTemplatesTitle;

  @NonNull
  public final TextView tvVideoEditor;

  @NonNull
  public final ConstraintLayout viewBlockingProgress;

  /**
   * Wraps the sub-view with id viewProgressRoot, and its inner views are reached through this
   * binding; viewBlockingProgress above is the bare view.
   */
  @NonNull
  public final ProgressOverlayBinding viewProgressRoot;

  /**
   * A custom view class; the assignment in bind requires the view with this id to be a
   * RecentBoardsView.
   */
  @NonNull
  public final RecentBoardsView viewRecentBoards;

  /**
   * Many parameters in a row share a type (ImageView, TextView, ConstraintLayout), so the compiler
   * cannot catch swapped arguments or assignments. Keep this parameter list, the body below and
   * the call in bind in the same order.
   */
  private PlanningHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAiCaptions, @NonNull ConstraintLayout btnAiHashtags,
      @NonNull ImageView btnHowItWorksPromo, @NonNull ConstraintLayout btnImageVideo,
      @NonNull ConstraintLayout btnPhotoEditor, @NonNull TextView btnPlanLearnMore,
      @NonNull ImageView btnStartPlanningPromo, @NonNull ConstraintLayout btnVideoEditor,
      @NonNull LinearLayout headerRoot, @NonNull ImageView ivAiCaptions,
      @NonNull ImageView ivAiHashtags, @NonNull ImageView ivAiHashtagsLocked,
      @NonNull ImageView ivImageToVideoLocked, @NonNull ImageView ivImageVideo,
      @NonNull ImageView ivImageVideoLocked, @NonNull ImageView ivPhotoEditor,
      @NonNull ImageView ivPhotoEditorLocked, @NonNull ImageView ivPlannerPromoCollage,
      @NonNull ImageView ivVideoEditor, @NonNull ImageView ivVideoEditorLocked,
      @NonNull ConstraintLayout rootPlanningWelcomeActions,
      @NonNull ConstraintLayout rootPremiumPromo, @NonNull ConstraintLayout rootQuickActions,
      @NonNull RecyclerView rvContent, @NonNull BottomTabBarBinding toolbar,
      @NonNull TextView tvAiCaptions, @NonNull TextView tvAiHashtags,
      @NonNull TextView tvHowItWorks, @NonNull TextView tvImageVideo,
      @NonNull TextView tvPhotoEditor, @NonNull TextView tvPlanWithoutLimitations,
      @NonNull TextView tvPlaningActionsTitle, @NonNull TextView tvQuickActionsTitle,
      @NonNull TextView tvStartPlanning, @NonNull TextView tvTemplatesTitle,
      @NonNull TextView tvVideoEditor, @NonNull ConstraintLayout viewBlockingProgress,
      @NonNull ProgressOverlayBinding viewProgressRoot, @NonNull RecentBoardsView viewRecentBoards) {
    this.rootView = rootView;
    this.btnAiCaptions = btnAiCaptions;
    this.btnAiHashtags = btnAiHashtags;
    this.btnHowItWorksPromo = btnHowItWorksPromo;
    this.btnImageVideo = btnImageVideo;
    this.btnPhotoEditor = btnPhotoEditor;
    this.btnPlanLearnMore = btnPlanLearnMore;
    this.btnStartPlanningPromo = btnStartPlanningPromo;
    this.btnVideoEditor = btnVideoEditor;
    this.headerRoot = headerRoot;
    this.ivAiCaptions = ivAiCaptions;
    this.ivAiHashtags = ivAiHashtags;
    this.ivAiHashtagsLocked = ivAiHashtagsLocked;
    this.ivImageToVideoLocked = ivImageToVideoLocked;
    this.ivImageVideo = ivImageVideo;
    this.ivImageVideoLocked = ivImageVideoLocked;
    this.ivPhotoEditor = ivPhotoEditor;
    this.ivPhotoEditorLocked = ivPhotoEditorLocked;
    this.ivPlannerPromoCollage = ivPlannerPromoCollage;
    this.ivVideoEditor = ivVideoEditor;
    this.ivVideoEditorLocked = ivVideoEditorLocked;
    this.rootPlanningWelcomeActions = rootPlanningWelcomeActions;
    this.rootPremiumPromo = rootPremiumPromo;
    this.rootQuickActions = rootQuickActions;
    this.rvContent = rvContent;
    this.toolbar = toolbar;
    this.tvAiCaptions = tvAiCaptions;
    this.tvAiHashtags = tvAiHashtags;
    this.tvHowItWorks = tvHowItWorks;
    this.tvImageVideo = tvImageVideo;
    this.tvPhotoEditor = tvPhotoEditor;
    this.tvPlanWithoutLimitations = tvPlanWithoutLimitations;
    this.tvPlaningActionsTitle = tvPlaningActionsTitle;
    this.tvQuickActionsTitle = tvQuickActionsTitle;
    this.tvStartPlanning = tvStartPlanning;
    this.tvTemplatesTitle = tvTemplatesTitle;
    this.tvVideoEditor = tvVideoEditor;
    this.viewBlockingProgress = viewBlockingProgress;
    this.viewProgressRoot = viewProgressRoot;
    this.viewRecentBoards = viewRecentBoards;
  }

  /**
   * Returns the view passed to bind, which bind already cast to ConstraintLayout; it is the
   * ancestor of every child field.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be the inflated root of this layout. A view that is not a ViewGroup has no
   * children, so the first lookup already fails and btnAiCaptions is reported.
   */
  @NonNull
  public static PlanningHomeBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    // Lookups run in alphabetical order of the id names, and the block is left at the first null.
    // For example, if both ivVideoEditor and tvAiCaptions are absent, id still holds
    // R.id.ivVideoEditor at the break, so only that name is reported.
    missingId: {
      id = R.id.btnAiCaptions;
      // findChildViewById searches below rootView, so the root's own id never matches; its generic
      // result is cast to ConstraintLayout at this assignment.
      ConstraintLayout btnAiCaptions = ViewBindings.findChildViewById(rootView, id);
      if (btnAiCaptions == null) {
        break missingId;
      }

      id = R.id.btnAiHashtags;
      ConstraintLayout btnAiHashtags = ViewBindings.findChildViewById(rootView, id);
      if (btnAiHashtags == null) {
        break missingId;
      }

      id = R.id.btnHowItWorksPromo;
      ImageView btnHowItWorksPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnHowItWorksPromo == null) {
        break missingId;
      }

      id = R.id.btnImageVideo;
      ConstraintLayout btnImageVideo = ViewBindings.findChildViewById(rootView, id);
      if (btnImageVideo == null) {
        break missingId;
      }

      id = R.id.btnPhotoEditor;
      ConstraintLayout btnPhotoEditor = ViewBindings.findChildViewById(rootView, id);
      if (btnPhotoEditor == null) {
        break missingId;
      }

      id = R.id.btnPlanLearnMore;
      TextView btnPlanLearnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnPlanLearnMore == null) {
        break missingId;
      }

      id = R.id.btnStartPlanningPromo;
      ImageView btnStartPlanningPromo = ViewBindings.findChildViewById(rootView, id);
      if (btnStartPlanningPromo == null) {
        break missingId;
      }

      id = R.id.btnVideoEditor;
      ConstraintLayout btnVideoEditor = ViewBindings.findChildViewById(rootView, id);
      if (btnVideoEditor == null) {
        break missingId;
      }

      id = R.id.headerRoot;
      LinearLayout headerRoot = ViewBindings.findChildViewById(rootView, id);
      if (headerRoot == null) {
        break missingId;
      }

      id = R.id.ivAiCaptions;
      ImageView ivAiCaptions = ViewBindings.findChildViewById(rootView, id);
      if (ivAiCaptions == null) {
        break missingId;
      }

      id = R.id.ivAiHashtags;
      ImageView ivAiHashtags = ViewBindings.findChildViewById(rootView, id);
      if (ivAiHashtags == null) {
        break missingId;
      }

      id = R.id.ivAiHashtagsLocked;
      ImageView ivAiHashtagsLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivAiHashtagsLocked == null) {
        break missingId;
      }

      id = R.id.ivImageToVideoLocked;
      // ivImageToVideoLocked and ivImageVideoLocked are separate ids with separate lookups, and
      // bind throws unless both exist in the layout.
      ImageView ivImageToVideoLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivImageToVideoLocked == null) {
        break missingId;
      }

      id = R.id.ivImageVideo;
      ImageView ivImageVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivImageVideo == null) {
        break missingId;
      }

      id = R.id.ivImageVideoLocked;
      ImageView ivImageVideoLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivImageVideoLocked == null) {
        break missingId;
      }

      id = R.id.ivPhotoEditor;
      ImageView ivPhotoEditor = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoEditor == null) {
        break missingId;
      }

      id = R.id.ivPhotoEditorLocked;
      ImageView ivPhotoEditorLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivPhotoEditorLocked == null) {
        break missingId;
      }

      id = R.id.ivPlannerPromoCollage;
      ImageView ivPlannerPromoCollage = ViewBindings.findChildViewById(rootView, id);
      if (ivPlannerPromoCollage == null) {
        break missingId;
      }

      id = R.id.ivVideoEditor;
      ImageView ivVideoEditor = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoEditor == null) {
        break missingId;
      }

      id = R.id.ivVideoEditorLocked;
      ImageView ivVideoEditorLocked = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoEditorLocked == null) {
        break missingId;
      }

      id = R.id.rootPlanningWelcomeActions;
      ConstraintLayout rootPlanningWelcomeActions = ViewBindings.findChildViewById(rootView, id);
      if (rootPlanningWelcomeActions == null) {
        break missingId;
      }

      id = R.id.rootPremiumPromo;
      ConstraintLayout rootPremiumPromo = ViewBindings.findChildViewById(rootView, id);
      if (rootPremiumPromo == null) {
        break missingId;
      }

      id = R.id.rootQuickActions;
      ConstraintLayout rootQuickActions = ViewBindings.findChildViewById(rootView, id);
      if (rootQuickActions == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Fetched as a plain View because it goes straight to BottomTabBarBinding.bind and is not
      // stored, so no widget cast happens here.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs before the tv lookups below, so an exception from this nested bind propagates first
      // and hides any later missing ids.
      BottomTabBarBinding binding_toolbar = BottomTabBarBinding.bind(toolbar);

      id = R.id.tvAiCaptions;
      TextView tvAiCaptions = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCaptions == null) {
        break missingId;
      }

      id = R.id.tvAiHashtags;
      TextView tvAiHashtags = ViewBindings.findChildViewById(rootView, id);
      if (tvAiHashtags == null) {
        break missingId;
      }

      id = R.id.tvHowItWorks;
      TextView tvHowItWorks = ViewBindings.findChildViewById(rootView, id);
      if (tvHowItWorks == null) {
        break missingId;
      }

      id = R.id.tvImageVideo;
      TextView tvImageVideo = ViewBindings.findChildViewById(rootView, id);
      if (tvImageVideo == null) {
        break missingId;
      }

      id = R.id.tvPhotoEditor;
      TextView tvPhotoEditor = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoEditor == null) {
        break missingId;
      }

      id = R.id.tvPlanWithoutLimitations;
      TextView tvPlanWithoutLimitations = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanWithoutLimitations == null) {
        break missingId;
      }

      id = R.id.tvPlaningActionsTitle;
      TextView tvPlaningActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaningActionsTitle == null) {
        break missingId;
      }

      id = R.id.tvQuickActionsTitle;
      TextView tvQuickActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvQuickActionsTitle == null) {
        break missingId;
      }

      id = R.id.tvStartPlanning;
      TextView tvStartPlanning = ViewBindings.findChildViewById(rootView, id);
      if (tvStartPlanning == null) {
        break missingId;
      }

      id = R.id.tvTemplatesTitle;
      TextView tvTemplatesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplatesTitle == null) {
        break missingId;
      }

      id = R.id.tvVideoEditor;
      TextView tvVideoEditor = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoEditor == null) {
        break missingId;
      }

      id = R.id.viewBlockingProgress;
      ConstraintLayout viewBlockingProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewBlockingProgress == null) {
        break missingId;
      }

      id = R.id.viewProgressRoot;
      View viewProgressRoot = ViewBindings.findChildViewById(rootView, id);
      if (viewProgressRoot == null) {
        break missingId;
      }
      // Like the toolbar, the progress sub-view is fetched untyped and wrapped at once; the
      // constructor receives the nested binding, not the view.
      ProgressOverlayBinding binding_viewProgressRoot = ProgressOverlayBinding.bind(viewProgressRoot);

      id = R.id.viewRecentBoards;
      // The last lookup: reaching the next statement means every id resolved, though the root cast
      // can still throw.
      RecentBoardsView viewRecentBoards = ViewBindings.findChildViewById(rootView, id);
      if (viewRecentBoards == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order exactly, with the nested bindings in
      // place of their raw views.
      return new PlanningHomeBinding((ConstraintLayout) rootView, btnAiCaptions, btnAiHashtags,
          btnHowItWorksPromo, btnImageVideo, btnPhotoEditor, btnPlanLearnMore, btnStartPlanningPromo,
          btnVideoEditor, headerRoot, ivAiCaptions, ivAiHashtags, ivAiHashtagsLocked,
          ivImageToVideoLocked, ivImageVideo, ivImageVideoLocked, ivPhotoEditor,
          ivPhotoEditorLocked, ivPlannerPromoCollage, ivVideoEditor, ivVideoEditorLocked,
          rootPlanningWelcomeActions, rootPremiumPromo, rootQuickActions, rvContent,
          binding_toolbar, tvAiCaptions, tvAiHashtags, tvHowItWorks, tvImageVideo, tvPhotoEditor,
          tvPlanWithoutLimitations, tvPlaningActionsTitle, tvQuickActionsTitle, tvStartPlanning,
          tvTemplatesTitle, tvVideoEditor, viewBlockingProgress, binding_viewProgressRoot, viewRecentBoards);
    }
    // Reached only by a break, so id is the first missing view in lookup order. The resource name
    // has the form package:id/name; for example, it ends in id/viewRecentBoards when that view
    // alone is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
