/*
 * Binds the feed screen's ConstraintLayout root to eleven typed members. Five of them are
 * themselves bindings for nested layouts: the offer banner, progress, reels banner, toolbar and
 * empty view. bind walks the ids in order, and when a nested layout's root is found it immediately
 * calls that layout's own bind, so the whole tree is bound in one pass. Any view missing from this
 * method's checks aborts it with an exception. Several fields have names that differ from their
 * ids; for example, postsList comes from rvPosts and emptyView from viewEmpty.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.R;
import io.meltelor.components.StatefulRecyclerView;
import io.meltelor.ui.view.ExtendedMenuView;
import io.meltelor.ui.view.FeedActionsView;

public final class FeedFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout infoBannerContainer;

  /**
   * A nested binding, not a View; its root is the view found under R.id.ltoBanner.
   */
  @NonNull
  public final LtoOfferBinding ltoBanner;

  @NonNull
  public final FeedActionsView mainControls;

  @NonNull
  public final ProgressBinding progressLayout;

  @NonNull
  public final ActionItemBinding reelsBanner;

  @NonNull
  public final StatefulRecyclerView postsList;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Nested binding for the view under R.id.toolbar, built as a BottomTabBarBinding.
   */
  @NonNull
  public final BottomTabBarBinding toolbar;

  @NonNull
  public final TextView boardStateText;

  /**
   * Nested binding built from the view with id viewEmpty.
   */
  @NonNull
  public final LoginPromptBinding emptyView;

  @NonNull
  public final ExtendedMenuView extendedMenu;

  private FeedFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout infoBannerContainer, @NonNull LtoOfferBinding ltoBanner,
      @NonNull FeedActionsView mainControls, @NonNull ProgressBinding progressLayout,
      @NonNull ActionItemBinding reelsBanner, @NonNull StatefulRecyclerView postsList,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull BottomTabBarBinding toolbar,
      @NonNull TextView boardStateText, @NonNull LoginPromptBinding emptyView,
      @NonNull ExtendedMenuView extendedMenu) {
    this.rootView = rootView;
    this.infoBannerContainer = infoBannerContainer;
    this.ltoBanner = ltoBanner;
    this.mainControls = mainControls;
    this.progressLayout = progressLayout;
    this.reelsBanner = reelsBanner;
    this.postsList = postsList;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.boardStateText = boardStateText;
    this.emptyView = emptyView;
    this.extendedMenu = extendedMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout for the final cast. Every required id must resolve, or the
   * method throws instead of returning.
   */
  @NonNull
  public static FeedFragmentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.containerInfoBanner;
      FrameLayout infoBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoBannerContainer == null) {
        break missingId;
      }

      id = R.id.ltoBanner;
      // Found as a plain View because only its nested binding is kept; the View itself is not
      // stored in a field.
      View ltoBanner = ViewBindings.findChildViewById(rootView, id);
      if (ltoBanner == null) {
        break missingId;
      }
      // The nested bind runs before the next outer lookup. An exception from it therefore ends
      // this method before any later id is checked.
      LtoOfferBinding binding_ltoBanner = LtoOfferBinding.bind(ltoBanner);

      id = R.id.mainControls;
      FeedActionsView mainControls = ViewBindings.findChildViewById(rootView, id);
      if (mainControls == null) {
        break missingId;
      }

      id = R.id.progressLayout;
      View progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }
      ProgressBinding binding_progressLayout = ProgressBinding.bind(progressLayout);

      id = R.id.reelsBanner;
      View reelsBanner = ViewBindings.findChildViewById(rootView, id);
      if (reelsBanner == null) {
        break missingId;
      }
      ActionItemBinding binding_reelsBanner = ActionItemBinding.bind(reelsBanner);

      id = R.id.rvPosts;
      StatefulRecyclerView postsList = ViewBindings.findChildViewById(rootView, id);
      if (postsList == null) {
        break missingId;
      }

      id = R.id.swipeRefreshLayout;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      BottomTabBarBinding binding_toolbar = BottomTabBarBinding.bind(toolbar);

      id = R.id.tvBoardState;
      TextView boardStateText = ViewBindings.findChildViewById(rootView, id);
      if (boardStateText == null) {
        break missingId;
      }

      id = R.id.viewEmpty;
      View viewEmpty = ViewBindings.findChildViewById(rootView, id);
      if (viewEmpty == null) {
        break missingId;
      }
      LoginPromptBinding binding_emptyView = LoginPromptBinding.bind(viewEmpty);

      id = R.id.viewExtendedMenu;
      ExtendedMenuView extendedMenu = ViewBindings.findChildViewById(rootView, id);
      if (extendedMenu == null) {
        break missingId;
      }

      // Every local here is non-null, because each null check above breaks out before reaching
      // this line.
      return new FeedFragmentBinding((ConstraintLayout) rootView, infoBannerContainer,
          binding_ltoBanner, mainControls, binding_progressLayout, binding_reelsBanner, postsList,
          swipeRefresh, binding_toolbar, boardStateText, binding_emptyView, extendedMenu);
    }
    // Only ids checked directly in this method reach this message. An exception thrown from one of
    // the nested bind calls passes through unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
