/*
 * Binds the editor screen's view tree to typed fields. The static bind method walks a fixed list
 * of sixteen layout ids under the given root and checks each lookup for null. Only when all of
 * them succeed does it call the private constructor, which stores them in final public fields
 * beside the private root. Three included sub-layouts are handed to their own binding classes'
 * bind methods, so this class holds those binding objects instead of raw views. The first missing
 * id stops the walk and is reported by resource name in a NullPointerException, so a caller gets a
 * complete binding or an exception.
 */
package binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.common.ProgressBinding;
import io.meltelor.create.R;
import io.meltelor.create.ui.view.SceneEditorView;

/**
 * Instances never change after construction, and every field is filled from a single bind call on
 * one root view.
 */
public final class EditorScreenBinding implements ViewBinding {
    /**
     * The root passed to bind, stored after the cast to ConstraintLayout; only getRoot exposes it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Filled from the layout id actionBarRoot, not actionBar, so renaming either side means
     * updating the lookup in bind as well.
     */
    @NonNull
    public final ConstraintLayout actionBar;

    @NonNull
    public final ImageView btnBack;

    @NonNull
    public final LinearLayout btnDelete;

    @NonNull
    public final ImageView btnExport;

    @NonNull
    public final ImageView btnExportToGallery;

    @NonNull
    public final ImageView btnExportVideo;

    @NonNull
    public final TextView btnSave;

    @NonNull
    public final ImageView btnShowPreview;

    @NonNull
    public final EditText etContent;

    @NonNull
    public final View etContentBackground;

    @NonNull
    public final Guideline guidelineControlsSheet;

    @NonNull
    public final Guideline guidelineKeyboard;

    /**
     * Holds the binding built over the included view with id viewControlsActive, not that view
     * itself.
     */
    @NonNull
    public final LayerEditBarBinding viewControlsActive;

    @NonNull
    public final SceneEditorView viewCreator;

    /**
     * Like viewControlsActive, this is a nested binding object rather than a View.
     */
    @NonNull
    public final ElementToolbarBinding viewElementSelector;

    /**
     * ProgressBinding comes from a different package than the other nested bindings, but it is
     * built the same way in bind.
     */
    @NonNull
    public final ProgressBinding viewProgress;

    /**
     * Private, so bind is the only way to create an instance; it runs only after every lookup has
     * returned non-null, which is what keeps each NonNull annotation true.
     */
    private EditorScreenBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout actionBar, @NonNull ImageView btnBack,
            @NonNull LinearLayout btnDelete, @NonNull ImageView btnExport,
            @NonNull ImageView btnExportToGallery, @NonNull ImageView btnExportVideo,
            @NonNull TextView btnSave, @NonNull ImageView btnShowPreview,
            @NonNull EditText etContent, @NonNull View etContentBackground,
            @NonNull Guideline guidelineControlsSheet, @NonNull Guideline guidelineKeyboard,
            @NonNull LayerEditBarBinding viewControlsActive,
            @NonNull SceneEditorView viewCreator,
            @NonNull ElementToolbarBinding viewElementSelector,
            @NonNull ProgressBinding viewProgress) {
        this.rootView = rootView;
        this.actionBar = actionBar;
        this.btnBack = btnBack;
        this.btnDelete = btnDelete;
        this.btnExport = btnExport;
        this.btnExportToGallery = btnExportToGallery;
        this.btnExportVideo = btnExportVideo;
        this.btnSave = btnSave;
        this.btnShowPreview = btnShowPreview;
        this.etContent = etContent;
        this.etContentBackground = etContentBackground;
        this.guidelineControlsSheet = guidelineControlsSheet;
        this.guidelineKeyboard = guidelineKeyboard;
        this.viewControlsActive = viewControlsActive;
        this.viewCreator = viewCreator;
        this.viewElementSelector = viewElementSelector;
        this.viewProgress = viewProgress;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The lookups run in a fixed order, and id is overwritten just before each one, so after a
     * failed check id still names the missing view. Example: if the layout lacks btnExport, the
     * first three lookups succeed, id equals R.id.btnExport at the break, and the exception
     * message ends with that id's resource name.
     */
    @NonNull
    public static EditorScreenBinding bind(@NonNull View rootView) {
        int id;
        // This labeled block is used as an early exit: every break jumps past the return straight
        // to the exception code after the block.
        missingId: {
            id = R.id.actionBarRoot;
            ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
            if (actionBar == null) {
                break missingId;
            }

            id = R.id.btnBack;
            ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnDelete;
            LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.btnExport;
            ImageView btnExport = ViewBindings.findChildViewById(rootView, id);
            if (btnExport == null) {
                break missingId;
            }

            id = R.id.btnExportToGallery;
            ImageView btnExportToGallery = ViewBindings.findChildViewById(rootView, id);
            if (btnExportToGallery == null) {
                break missingId;
            }

            id = R.id.btnExportVideo;
            ImageView btnExportVideo = ViewBindings.findChildViewById(rootView, id);
            if (btnExportVideo == null) {
                break missingId;
            }

            id = R.id.btnSave;
            TextView btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.btnShowPreview;
            ImageView btnShowPreview = ViewBindings.findChildViewById(rootView, id);
            if (btnShowPreview == null) {
                break missingId;
            }

            id = R.id.etContent;
            EditText etContent = ViewBindings.findChildViewById(rootView, id);
            if (etContent == null) {
                break missingId;
            }

            id = R.id.etContentBackground;
            View etContentBackground = ViewBindings.findChildViewById(rootView, id);
            if (etContentBackground == null) {
                break missingId;
            }

            id = R.id.guidelineControlsSheet;
            Guideline guidelineControlsSheet = ViewBindings.findChildViewById(rootView, id);
            if (guidelineControlsSheet == null) {
                break missingId;
            }

            id = R.id.guidelineKeyboard;
            Guideline guidelineKeyboard = ViewBindings.findChildViewById(rootView, id);
            if (guidelineKeyboard == null) {
                break missingId;
            }

            id = R.id.viewControlsActive;
            // Looked up as a plain View because the nested binding class handles the structure
            // inside the included layout.
            View viewControlsActive = ViewBindings.findChildViewById(rootView, id);
            if (viewControlsActive == null) {
                break missingId;
            }
            // Runs only after the null check. Any exception it throws passes straight out of this
            // method, because only null results are routed to the labeled exit.
            LayerEditBarBinding binding_viewControlsActive = LayerEditBarBinding.bind(viewControlsActive);

            id = R.id.viewCreator;
            SceneEditorView viewCreator = ViewBindings.findChildViewById(rootView, id);
            if (viewCreator == null) {
                break missingId;
            }

            id = R.id.viewElementSelector;
            View viewElementSelector = ViewBindings.findChildViewById(rootView, id);
            if (viewElementSelector == null) {
                break missingId;
            }
            ElementToolbarBinding binding_viewElementSelector = ElementToolbarBinding.bind(viewElementSelector);

            id = R.id.viewProgress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressBinding binding_viewProgress = ProgressBinding.bind(viewProgress);

            // The cast expects the root to be a ConstraintLayout; any other root type throws
            // ClassCastException here, even though every child was found.
            return new EditorScreenBinding((ConstraintLayout) rootView, actionBar, btnBack,
                    btnDelete, btnExport, btnExportToGallery, btnExportVideo, btnSave,
                    btnShowPreview, etContent, etContentBackground, guidelineControlsSheet,
                    guidelineKeyboard, binding_viewControlsActive, viewCreator,
                    binding_viewElementSelector, binding_viewProgress);
        }
        // Reached only through a break, with id holding the failed lookup. getResourceName returns
        // the full package:type/entry form, so the message names the exact layout id.
        String missingId = rootView.getResources().getResourceName(id);
        // An incomplete layout fails here at bind time, not later when an unset field is first
        // used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
