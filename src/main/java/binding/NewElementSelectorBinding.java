/*
 * Binds a selector made of four LinearLayout entries and a floating action button inside a
 * ConstraintLayout. A caller either uses inflate, which creates the view from
 * view_new_element_selector and then binds it, or passes an existing view to bind. bind checks the
 * five children in a fixed order, throws at the first one absent, and casts the root only after
 * all are found.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.meltelor.create.R;

public final class NewElementSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout element;

  @NonNull
  public final LinearLayout imageElement;

  @NonNull
  public final LinearLayout templateElement;

  @NonNull
  public final LinearLayout textElement;

  @NonNull
  public final FloatingActionButton fab;

  private NewElementSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout element, @NonNull LinearLayout imageElement,
      @NonNull LinearLayout templateElement, @NonNull LinearLayout textElement,
      @NonNull FloatingActionButton fab) {
    this.rootView = rootView;
    this.element = element;
    this.imageElement = imageElement;
    this.templateElement = templateElement;
    this.textElement = textElement;
    this.fab = fab;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewElementSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false while still passing parent lets the inflater build layout
    // params from the parent. It also returns the inflated root itself rather than the parent,
    // which bind needs as its root.
    View root = inflater.inflate(R.layout.view_new_element_selector, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // with false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the view has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static NewElementSelectorBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by resource name.
    int id;
    missingId: {
      id = R.id.btnElement;
      LinearLayout element = ViewBindings.findChildViewById(rootView, id);
      if (element == null) {
        break missingId;
      }

      id = R.id.btnImageElement;
      LinearLayout imageElement = ViewBindings.findChildViewById(rootView, id);
      if (imageElement == null) {
        break missingId;
      }

      id = R.id.btnTemplateElement;
      LinearLayout templateElement = ViewBindings.findChildViewById(rootView, id);
      if (templateElement == null) {
        break missingId;
      }

      id = R.id.btnTextElement;
      LinearLayout textElement = ViewBindings.findChildViewById(rootView, id);
      if (textElement == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      return new NewElementSelectorBinding((ConstraintLayout) rootView, element, imageElement,
          templateElement, textElement, fab);
    }
    // id names the first child not found, in the order btnElement, btnImageElement,
    // btnTemplateElement, btnTextElement, fab.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
