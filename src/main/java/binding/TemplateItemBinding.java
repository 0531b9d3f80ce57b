/*
 * Binds one template item layout. bind looks up ten children of a ConstraintLayout root in order
 * and wraps the included progress layout in ProgressOverlayBinding. It builds the binding only
 * when every lookup succeeds. The fields cover a preview image, name and details labels, a use
 * button, a locked icon, two debug buttons, a ProgressBar, a blocking-progress container and the
 * nested overlay binding. The first missing id is reported by resource name through a
 * NullPointerException, so the debug buttons must be present in the layout for bind to succeed.
 */
package binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

/**
 * Each field is set once in the private constructor, which only bind calls.
 */
public final class TemplateItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * A TextView filled from the id btnUseTemplate, used as the use-template button.
     */
    @NonNull
    public final TextView useTemplateButton;

    @NonNull
    public final ImageView debugDeleteButton;

    @NonNull
    public final ImageView debugUpdateButton;

    @NonNull
    public final ImageView lockedIcon;

    @NonNull
    public final ImageView previewImage;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final TextView detailsLabel;

    @NonNull
    public final TextView nameLabel;

    @NonNull
    public final ConstraintLayout blockingProgress;

    /**
     * Holds the binding over the included view with id viewProgressRoot, not that view itself.
     */
    @NonNull
    public final ProgressOverlayBinding progressView;

    /**
     * Reached only after all ten lookups are non-null, which keeps every NonNull field filled.
     */
    private TemplateItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView useTemplateButton, @NonNull ImageView debugDeleteButton,
            @NonNull ImageView debugUpdateButton, @NonNull ImageView lockedIcon,
            @NonNull ImageView previewImage, @NonNull ProgressBar progressBar,
            @NonNull TextView detailsLabel, @NonNull TextView nameLabel,
            @NonNull ConstraintLayout blockingProgress, @NonNull ProgressOverlayBinding progressView) {
        this.rootView = rootView;
        this.useTemplateButton = useTemplateButton;
        this.debugDeleteButton = debugDeleteButton;
        this.debugUpdateButton = debugUpdateButton;
        this.lockedIcon = lockedIcon;
        this.previewImage = previewImage;
        this.progressBar = progressBar;
        this.detailsLabel = detailsLabel;
        this.nameLabel = nameLabel;
        this.blockingProgress = blockingProgress;
        this.progressView = progressView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * id is reassigned before each lookup so the failure points at the right view. Example: if
     * ivLocked is absent, three lookups pass, the break leaves id equal to R.id.ivLocked, and that
     * id's name is put into the message.
     */
    @NonNull
    public static TemplateItemBinding bind(@NonNull View rootView) {
        int id;
        // A break anywhere in this block skips the return and goes to the exception code after the
        // block.
        missingId: {
            id = R.id.btnUseTemplate;
            TextView useTemplateButton = ViewBindings.findChildViewById(rootView, id);
            if (useTemplateButton == null) {
                break missingId;
            }

            id = R.id.debugBtnDelete;
            ImageView debugDeleteButton = ViewBindings.findChildViewById(rootView, id);
            if (debugDeleteButton == null) {
                break missingId;
            }

            id = R.id.debugBtnUpdateDetails;
            ImageView debugUpdateButton = ViewBindings.findChildViewById(rootView, id);
            if (debugUpdateButton == null) {
                break missingId;
            }

            id = R.id.ivLocked;
            ImageView lockedIcon = ViewBindings.findChildViewById(rootView, id);
            if (lockedIcon == null) {
                break missingId;
            }

            id = R.id.ivPreview;
            ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
            if (previewImage == null) {
                break missingId;
            }

            id = R.id.pbBasic;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.tvTemplateDetails;
            TextView detailsLabel = ViewBindings.findChildViewById(rootView, id);
            if (detailsLabel == null) {
                break missingId;
            }

            id = R.id.tvTemplateName;
            TextView nameLabel = ViewBindings.findChildViewById(rootView, id);
            if (nameLabel == null) {
                break missingId;
            }

            // viewBlockingProgress and viewProgressRoot are two separate required ids; the first
            // is kept as a ConstraintLayout, and the second is wrapped by the nested binding.
            id = R.id.viewBlockingProgress;
            ConstraintLayout blockingProgress = ViewBindings.findChildViewById(rootView, id);
            if (blockingProgress == null) {
                break missingId;
            }

            id = R.id.viewProgressRoot;
            View progressView = ViewBindings.findChildViewById(rootView, id);
            if (progressView == null) {
                break missingId;
            }
            // Called only after the null check; an exception from it passes straight out of bind,
            // since only null results use the labeled exit.
            ProgressOverlayBinding binding_progressView = ProgressOverlayBinding.bind(progressView);

            // The cast throws ClassCastException if the item root is not a ConstraintLayout.
            return new TemplateItemBinding((ConstraintLayout) rootView, useTemplateButton,
                    debugDeleteButton, debugUpdateButton, lockedIcon, previewImage, progressBar,
                    detailsLabel, nameLabel, blockingProgress, binding_progressView);
        }
        // id names the failed lookup, and getResourceName expands it to the package:type/entry
        // form used in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
