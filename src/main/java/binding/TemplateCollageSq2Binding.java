/*
 * Wraps an already inflated view as its binding; the only checks are that the root is non-null and
 * is a ConstraintLayout.
 */
package binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Binds template_collage_sq_2, the dev collage demo: a ConstraintLayout root; no child is looked up.
 */
public final class TemplateCollageSq2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private TemplateCollageSq2Binding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TemplateCollageSq2Binding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check is what keeps a binding from being built with no
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any other root type throws ClassCastException.
    return new TemplateCollageSq2Binding((ConstraintLayout) rootView);
  }
}
