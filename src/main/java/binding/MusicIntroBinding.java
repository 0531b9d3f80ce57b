/*
 * Gives typed access to a music intro screen: a ConstraintLayout root with a close image, two text
 * views used as buttons, a graphic, a header and a title. bind looks up the six children in a
 * fixed order under the root. It stops at the first absent one with a NullPointerException naming
 * it, and otherwise builds the binding. getRoot returns the root passed to bind.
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

public final class MusicIntroBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnListenNow;

  @NonNull
  public final TextView btnShowHowTo;

  @NonNull
  public final ImageView ivMusicGraphics;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final AppCompatTextView tvTitle;

  private MusicIntroBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnListenNow, @NonNull TextView btnShowHowTo,
      @NonNull ImageView ivMusicGraphics, @NonNull TextView tvHeader,
      @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnListenNow = btnListenNow;
    this.btnShowHowTo = btnShowHowTo;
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
  public static MusicIntroBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up. After a break it still holds the ID that failed, which the
    // code after the block turns into a name.
    int id;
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

      id = R.id.btnShowHowTo;
      TextView btnShowHowTo = ViewBindings.findChildViewById(rootView, id);
      if (btnShowHowTo == null) {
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
      // tvTitle is requested as AppCompatTextView, unlike tvHeader. findChildViewById returns a
      // generic type, so a view of another class under this ID would fail with ClassCastException
      // on assignment rather than at the null check.
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views. The cast requires the layout's top view
      // to be a ConstraintLayout.
      return new MusicIntroBinding((ConstraintLayout) rootView, btnClose, btnListenNow,
          btnShowHowTo, ivMusicGraphics, tvHeader, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
