/*
 * Gives typed access to a segments settings form: a ConstraintLayout root holding close and
 * continue controls, and EditText fields for bundle ID, bundle name, developer notes, segments and
 * a template ID postfix. It also holds a template ID shown as a TextView, a premium switch, a
 * scroll view, and header, compilation state and template origin texts. bind resolves all thirteen
 * children by ID in one fixed order. It either returns a binding with every field set or throws
 * for the first view it cannot find.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import io.meltelor.create.R;

public final class SegmentsSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnContinue;

  @NonNull
  public final EditText etBundleId;

  @NonNull
  public final EditText etBundleName;

  @NonNull
  public final EditText etDevNotes;

  /**
   * etScrollView is typed as a ScrollView, not an EditText like the other et fields, so it carries
   * no text of its own.
   */
  @NonNull
  public final ScrollView etScrollView;

  @NonNull
  public final EditText etSegments;

  /**
   * etTemplateId is declared as a TextView while etTemplateIdPostfix is an EditText, so only the
   * postfix is typed as editable input here.
   */
  @NonNull
  public final TextView etTemplateId;

  @NonNull
  public final EditText etTemplateIdPostfix;

  @NonNull
  public final SwitchMaterial switchPremium;

  @NonNull
  public final TextView tvHeader;

  @NonNull
  public final TextView tvSegmentsCompilationState;

  @NonNull
  public final TextView tvTemplateOriginName;

  /**
   * Parameters follow the field order, and bind passes them in the same order. Adding a view means
   * changing the field, this signature and the call in bind together.
   */
  private SegmentsSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull TextView btnContinue, @NonNull EditText etBundleId, @NonNull EditText etBundleName,
      @NonNull EditText etDevNotes, @NonNull ScrollView etScrollView, @NonNull EditText etSegments,
      @NonNull TextView etTemplateId, @NonNull EditText etTemplateIdPostfix,
      @NonNull SwitchMaterial switchPremium, @NonNull TextView tvHeader,
      @NonNull TextView tvSegmentsCompilationState, @NonNull TextView tvTemplateOriginName) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnContinue = btnContinue;
    this.etBundleId = etBundleId;
    this.etBundleName = etBundleName;
    this.etDevNotes = etDevNotes;
    this.etScrollView = etScrollView;
    this.etSegments = etSegments;
    this.etTemplateId = etTemplateId;
    this.etTemplateIdPostfix = etTemplateIdPostfix;
    this.switchPremium = switchPremium;
    this.tvHeader = tvHeader;
    this.tvSegmentsCompilationState = tvSegmentsCompilationState;
    this.tvTemplateOriginName = tvTemplateOriginName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SegmentsSettingsBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after any break it identifies the view that failed.
    // Example: if the first nine views are found but switchPremium is not, control leaves the
    // block with id equal to R.id.switchPremium and the nine found views are discarded.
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

      id = R.id.etBundleId;
      EditText etBundleId = ViewBindings.findChildViewById(rootView, id);
      if (etBundleId == null) {
        break missingId;
      }

      id = R.id.etBundleName;
      EditText etBundleName = ViewBindings.findChildViewById(rootView, id);
      if (etBundleName == null) {
        break missingId;
      }

      id = R.id.etDevNotes;
      EditText etDevNotes = ViewBindings.findChildViewById(rootView, id);
      if (etDevNotes == null) {
        break missingId;
      }

      id = R.id.etScrollView;
      // Lookups check only for null, not type. findChildViewById returns a generic type, so a view
      // of the wrong class under this ID fails with ClassCastException on assignment instead of
      // with the message below.
      ScrollView etScrollView = ViewBindings.findChildViewById(rootView, id);
      if (etScrollView == null) {
        break missingId;
      }

      id = R.id.etSegments;
      EditText etSegments = ViewBindings.findChildViewById(rootView, id);
      if (etSegments == null) {
        break missingId;
      }

      id = R.id.etTemplateId;
      TextView etTemplateId = ViewBindings.findChildViewById(rootView, id);
      if (etTemplateId == null) {
        break missingId;
      }

      id = R.id.etTemplateIdPostfix;
      EditText etTemplateIdPostfix = ViewBindings.findChildViewById(rootView, id);
      if (etTemplateIdPostfix == null) {
        break missingId;
      }

      id = R.id.switchPremium;
      SwitchMaterial switchPremium = ViewBindings.findChildViewById(rootView, id);
      if (switchPremium == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView tvHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvHeader == null) {
        break missingId;
      }

      id = R.id.tvSegmentsCompilationState;
      TextView tvSegmentsCompilationState = ViewBindings.findChildViewById(rootView, id);
      if (tvSegmentsCompilationState == null) {
        break missingId;
      }

      id = R.id.tvTemplateOriginName;
      TextView tvTemplateOriginName = ViewBindings.findChildViewById(rootView, id);
      if (tvTemplateOriginName == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. The root cast requires the layout's top
      // view to be a ConstraintLayout.
      return new SegmentsSettingsBinding((ConstraintLayout) rootView, btnClose, btnContinue,
          etBundleId, etBundleName, etDevNotes, etScrollView, etSegments, etTemplateId,
          etTemplateIdPostfix, switchPremium, tvHeader, tvSegmentsCompilationState,
          tvTemplateOriginName);
    }
    // A failed lookup is reported as a NullPointerException carrying the full resource name of the
    // view whose ID is in id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
