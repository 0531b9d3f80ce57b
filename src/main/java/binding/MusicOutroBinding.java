/*
 * Gives typed access to a music outro screen shaped like the intro binding but without the how-to
 * button: a ConstraintLayout root with a close image, listen-now text, graphic, header and title.
 * bind finds the five children by ID in order and throws a NullPointerException naming the first
 * absent one. Otherwise it builds a holder of final fields whose getRoot returns the bound root.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class MusicOutroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnListenNow;

  @NonNull
  public final ImageView ivMusicGraphics;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final AppCompatTextView tvTitle;

  private MusicOutroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnListenNow, @NonNull ImageView ivMusicGraphics,
      @NonNull TextView tvHeader, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnListenNow = btnListenNow;
    this.ivMusicGraphics = ivMusicGraphics;
    this.tvHeader = tvHeader;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicOutroBinding bind(@NonNull View rootView) {
    int id;
    // Every null check leaves this labeled block by break, so the one throw below serves all five
    // views. For instance, a missing ivMusicGraphics exits with id set to R.id.ivMusicGraphics
    // after btnClose and btnListenNow were already found.
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btnListenNow;
      TextView btnListenNow = ViewBindings.findChildViewById(rootView, id);
      if (btnListenNow == null) {
        break missingId;
      }

      id = R.id.ivMusicGraphics;
      ImageView ivMusicGraphics = ViewBindings.findChildViewById(rootView, id);
      if (ivMusicGraphics == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views. The root is cast here, so a different
      // root type ends with ClassCastException.
      return new MusicOutroBinding((ConstraintLayout) rootView, btnClose, btnListenNow,
          ivMusicGraphics, tvHeader, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
