/*
 * Gives typed access to a template editing form under one ConstraintLayout root: close and
 * continue controls, text inputs, a scroll view, a cover image, three Material switches, a header
 * and a version label. bind takes an already inflated root and checks fifteen child ids one after
 * another. It returns a binding only when every one is found, otherwise it throws naming the first
 * gap. Callers read and write the form through these public final fields.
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

public final class TemplateEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  /**
   * Typed as TextView, so the view under btnContinue may be a TextView or any subclass such as a
   * Button, but only TextView members are reachable through this field.
   */
  @NonNull
  public final TextView continueText;

  @NonNull
  public final EditText bundleIdEdit;

  @NonNull
  public final EditText bundleNameEdit;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final EditText sequenceEdit;

  /**
   * Typed as TextView, so an EditText under etTemplateId still matches, since EditText extends
   * TextView. Only TextView members are available through this field.
   */
  @NonNull
  public final TextView templateIdText;

  @NonNull
  public final EditText templateNameEdit;

  @NonNull
  public final EditText templateTypeEdit;

  @NonNull
  public final ImageView coverImage;

  /**
   * The three switches are typed as SwitchMaterial from Material Components. A plain Switch under
   * these ids would fail the assignment with ClassCastException.
   */
  @NonNull
  public final SwitchMaterial coverUpdateSwitch;

  @NonNull
  public final SwitchMaterial premiumSwitch;

  @NonNull
  public final SwitchMaterial publishedSwitch;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView minAppVersionText;

  /**
   * Private, so instances come only from bind, after each of the fifteen views has passed its null
   * check.
   */
  private TemplateEditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView continueText, @NonNull EditText bundleIdEdit,
      @NonNull EditText bundleNameEdit, @NonNull ScrollView scrollView,
      @NonNull EditText sequenceEdit, @NonNull TextView templateIdText,
      @NonNull EditText templateNameEdit, @NonNull EditText templateTypeEdit,
      @NonNull ImageView coverImage, @NonNull SwitchMaterial coverUpdateSwitch,
      @NonNull SwitchMaterial premiumSwitch, @NonNull SwitchMaterial publishedSwitch,
      @NonNull TextView headerText, @NonNull TextView minAppVersionText) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.continueText = continueText;
    this.bundleIdEdit = bundleIdEdit;
    this.bundleNameEdit = bundleNameEdit;
    this.scrollView = scrollView;
    this.sequenceEdit = sequenceEdit;
    this.templateIdText = templateIdText;
    this.templateNameEdit = templateNameEdit;
    this.templateTypeEdit = templateTypeEdit;
    this.coverImage = coverImage;
    this.coverUpdateSwitch = coverUpdateSwitch;
    this.premiumSwitch = premiumSwitch;
    this.publishedSwitch = publishedSwitch;
    this.headerText = headerText;
    this.minAppVersionText = minAppVersionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects a root that already holds the whole form. The lookups search its descendants, so the
   * inputs may sit inside the scroll view and still be found.
   */
  @NonNull
  public static TemplateEditBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with id holding its resource id.
    int id;
    // Fifteen lookups run from btnClose to tvMinAppVersion in this order. With etSequence and
    // tvHeader both absent, etSequence is reported and tvHeader is never checked.
    missingId: {
      id = R.id.btnClose;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.btnContinue;
      TextView continueText = ViewBindings.findChildViewById(rootView, id);
      if (continueText == null) {
        break missingId;
      }

      id = R.id.etBundleId;
      EditText bundleIdEdit = ViewBindings.findChildViewById(rootView, id);
      if (bundleIdEdit == null) {
        break missingId;
      }

      id = R.id.etBundleName;
      EditText bundleNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (bundleNameEdit == null) {
        break missingId;
      }

      id = R.id.etScrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.etSequence;
      EditText sequenceEdit = ViewBindings.findChildViewById(rootView, id);
      if (sequenceEdit == null) {
        break missingId;
      }

      id = R.id.etTemplateId;
      TextView templateIdText = ViewBindings.findChildViewById(rootView, id);
      if (templateIdText == null) {
        break missingId;
      }

      id = R.id.etTemplateName;
      EditText templateNameEdit = ViewBindings.findChildViewById(rootView, id);
      if (templateNameEdit == null) {
        break missingId;
      }

      id = R.id.etTemplateType;
      EditText templateTypeEdit = ViewBindings.findChildViewById(rootView, id);
      if (templateTypeEdit == null) {
        break missingId;
      }

      id = R.id.ivCover;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.switchCoverUpdate;
      SwitchMaterial coverUpdateSwitch = ViewBindings.findChildViewById(rootView, id);
      if (coverUpdateSwitch == null) {
        break missingId;
      }

      id = R.id.switchPremium;
      SwitchMaterial premiumSwitch = ViewBindings.findChildViewById(rootView, id);
      if (premiumSwitch == null) {
        break missingId;
      }

      id = R.id.switchPublished;
      SwitchMaterial publishedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (publishedSwitch == null) {
        break missingId;
      }

      id = R.id.tvHeader;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tvMinAppVersion;
      TextView minAppVersionText = ViewBindings.findChildViewById(rootView, id);
      if (minAppVersionText == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded. The root must be a ConstraintLayout for the
      // cast.
      return new TemplateEditBinding((ConstraintLayout) rootView, closeButton, continueText,
          bundleIdEdit, bundleNameEdit, scrollView, sequenceEdit, templateIdText, templateNameEdit,
          templateTypeEdit, coverImage, coverUpdateSwitch, premiumSwitch, publishedSwitch,
          headerText, minAppVersionText);
    }
    // Resolves the failed id to its resource name, so the message ends with something like
    // id/switchPremium rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
