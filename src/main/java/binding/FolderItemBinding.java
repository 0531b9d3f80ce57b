/*
 * Binds the folder name TextView inside a ConstraintLayout root, throwing from bind if that single
 * child is absent.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

public final class FolderItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView folderNameText;

  private FolderItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView folderNameText) {
    this.rootView = rootView;
    this.folderNameText = folderNameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects an already inflated root. The name view must be a descendant of that root, because the
   * lookup does not match the root itself.
   */
  @NonNull
  public static FolderItemBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with id holding its resource id.
    int id;
    missingId: {
      id = R.id.tvFolderName;
      TextView folderNameText = ViewBindings.findChildViewById(rootView, id);
      if (folderNameText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FolderItemBinding((ConstraintLayout) rootView, folderNameText);
    }
    // Only tvFolderName can be missing here, so the message always ends with that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
