/*
 * Binds an offer layout with a ConstraintLayout root holding three AppCompatTextView children: an
 * action view, the offer text and a timer text. The caller inflates the layout; bind looks the
 * three up by id in that order and returns the binding, or throws naming the first id it could not
 * find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class LtoOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is spelled btnLtoAction, while the constructor parameter and the resource id use
   * btnLTOAction; callers must use the field spelling.
   */
  @NonNull
  public final AppCompatTextView btnLtoAction;

  @NonNull
  public final AppCompatTextView tvOffer;

  @NonNull
  public final AppCompatTextView tvOfferTimer;

  /**
   * The parameter btnLTOAction is stored in the field btnLtoAction.
   */
  private LtoOfferBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView btnLTOAction, @NonNull AppCompatTextView tvOffer,
      @NonNull AppCompatTextView tvOfferTimer) {
    this.rootView = rootView;
    this.btnLtoAction = btnLTOAction;
    this.tvOffer = tvOffer;
    this.tvOfferTimer = tvOfferTimer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LtoOfferBinding bind(@NonNull View rootView) {
    // The id being looked up is kept so a missing view can be reported by name.
    int id;
    // The action view is checked before the two texts, so a layout missing both btnLTOAction and
    // tvOfferTimer reports btnLTOAction.
    missingId: {
      id = R.id.btnLTOAction;
      AppCompatTextView btnLTOAction = ViewBindings.findChildViewById(rootView, id);
      if (btnLTOAction == null) {
        break missingId;
      }

      id = R.id.tvOffer;
      AppCompatTextView tvOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOffer == null) {
        break missingId;
      }

      // All three children must be AppCompatTextView or a subclass; a plain TextView with one of
      // these ids fails the generic cast in bind.
      id = R.id.tvOfferTimer;
      AppCompatTextView tvOfferTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTimer == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all three lookups succeed.
      return new LtoOfferBinding((ConstraintLayout) rootView, btnLTOAction, tvOffer, tvOfferTimer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
