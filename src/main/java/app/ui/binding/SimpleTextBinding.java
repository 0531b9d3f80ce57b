/*
 * Wraps a layout whose root is a single TextView, exposing it both as the root and as text, with
 * no child lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SimpleTextBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private SimpleTextBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleTextBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at run time, so this explicit check makes a null root fail with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text and the root are the same object; a root that is not a TextView throws
    // ClassCastException here.
    TextView text = (TextView) rootView;

    return new SimpleTextBinding((TextView) rootView, text);
  }
}
