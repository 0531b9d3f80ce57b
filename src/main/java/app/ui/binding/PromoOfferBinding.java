/*
 * Binds a promotional offer layout: close and continue buttons, a promo image, several offer and
 * timer texts and a plain View, all under a ConstraintLayout root. bind searches nine child ids in
 * a fixed order and throws on the first absent one, naming its resource. The root field needs no
 * search because it is the root itself, cast.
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

public final class PromoOfferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final ImageView ivPromo;

  /**
   * Same object as rootView and getRoot's result, stored a second time under a public name.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvOffer;

  /**
   * Three of the texts are typed AppCompatTextView and two are plain TextView, so only the former
   * expose AppCompat text APIs without a cast.
   */
  @NonNull
  public final AppCompatTextView tvOfferPercent;

  @NonNull
  public final TextView tvOfferPrice;

  @NonNull
  public final AppCompatTextView tvOfferTitle;

  @NonNull
  public final AppCompatTextView tvTimer;

  @NonNull
  public final View view;

  private PromoOfferBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnContinue, @NonNull ImageView ivPromo, @NonNull ConstraintLayout root,
      @NonNull TextView tvOffer, @NonNull AppCompatTextView tvOfferPercent,
      @NonNull TextView tvOfferPrice, @NonNull AppCompatTextView tvOfferTitle,
      @NonNull AppCompatTextView tvTimer, @NonNull View view) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.ivPromo = ivPromo;
    this.root = root;
    this.tvOffer = tvOffer;
    this.tvOfferPercent = tvOfferPercent;
    this.tvOfferPrice = tvOfferPrice;
    this.tvOfferTitle = tvOfferTitle;
    this.tvTimer = tvTimer;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PromoOfferBinding bind(@NonNull View rootView) {
    // Records the id under search so the exception after the block reports which view was absent.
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

      // Cast instead of a lookup. A root that is not a ConstraintLayout throws ClassCastException
      // here, after the first three children were already found.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.tvOffer;
      TextView tvOffer = ViewBindings.findChildViewById(rootView, id);
      if (tvOffer == null) {
        break missingId;
      }

      id = R.id.tvOfferPercent;
      AppCompatTextView tvOfferPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferPercent == null) {
        break missingId;
      }

      id = R.id.tvOfferPrice;
      TextView tvOfferPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferPrice == null) {
        break missingId;
      }

      id = R.id.tvOfferTitle;
      AppCompatTextView tvOfferTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOfferTitle == null) {
        break missingId;
      }

      id = R.id.tvTimer;
      AppCompatTextView tvTimer = ViewBindings.findChildViewById(rootView, id);
      if (tvTimer == null) {
        break missingId;
      }

      // The id is literally named view; it is held as a plain View, so any view type under it is
      // accepted.
      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      return new PromoOfferBinding((ConstraintLayout) rootView, btnClose, btnContinue, ivPromo, root, tvOffer, tvOfferPercent, tvOfferPrice, tvOfferTitle, tvTimer, view);
    }
    // For example, a layout without tvTimer passes the first seven checks and breaks at tvTimer,
    // so the message ends with id/tvTimer; view is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
