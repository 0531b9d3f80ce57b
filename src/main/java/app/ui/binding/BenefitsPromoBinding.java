/*
 * Holds typed references to the views of a promo screen layout, found once by bind from an already
 * inflated root that must be a ConstraintLayout. bind looks up each required child id in a fixed
 * order and builds the instance only when all of them are present. Otherwise it throws an
 * exception naming the first id that is absent. getRoot hands back the same root object that was
 * passed to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class BenefitsPromoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView ivPromo;

  /**
   * Same object as rootView and as getRoot's result: bind casts the root instead of searching for
   * a child with this id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatTextView tvBenefits;

  @NonNull
  public final View view;

  private BenefitsPromoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnContinue, @NonNull ImageView ivPromo, @NonNull ConstraintLayout root,
      @NonNull AppCompatTextView tvBenefits, @NonNull View view) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.ivPromo = ivPromo;
    this.root = root;
    this.tvBenefits = tvBenefits;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BenefitsPromoBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so after a break it still names the view that was not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.ivPromo;
      ImageView ivPromo = ViewBindings.findChildViewById(rootView, id);
      if (ivPromo == null) {
        break missingId;
      }

      // Nothing is looked up here, so this field can never cause the missing-id error. A root of
      // another type throws ClassCastException here, after the first three children were already
      // found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvBenefits;
      AppCompatTextView tvBenefits = ViewBindings.findChildViewById(rootView, id);
      if (tvBenefits == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new BenefitsPromoBinding((ConstraintLayout) rootView, btnClose, btnContinue, ivPromo, root, tvBenefits, view);
    }
    // Reached only by a break. getResourceName turns the numeric id into its "package:id/name"
    // form for the message, so a missing tvBenefits ends the message with id/tvBenefits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
