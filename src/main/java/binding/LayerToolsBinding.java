/*
 * Binds a layer-tools layout with five tool buttons, each paired with a label, and a FrameLayout
 * pager area. bind looks up eleven children under a ConstraintLayout root in a fixed order, checks
 * each for null, and calls the private constructor only when all eleven are found. The constructor
 * stores them in final public fields, and getRoot returns the cast root. The first missing id is
 * reported by resource name in a NullPointerException, so callers get a complete binding or an
 * exception.
 */
package binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.create.R;

/**
 * Every field is set once in the private constructor.
 */
public final class LayerToolsBinding implements ViewBinding {
    /**
     * The root passed to bind after the cast to ConstraintLayout; only getRoot returns it.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The five buttons are typed as LinearLayout rather than a Button class, and each has a
     * matching TextView label found by a separate id.
     */
    @NonNull
    public final LinearLayout btnAspectRatio;

    @NonNull
    public final LinearLayout btnBlur;

    @NonNull
    public final LinearLayout btnImageResource;

    @NonNull
    public final LinearLayout btnLayers;

    @NonNull
    public final LinearLayout btnTint;

    /**
     * Filled from the layout id rootPager and typed as a plain FrameLayout.
     */
    @NonNull
    public final FrameLayout pager;

    @NonNull
    public final TextView tvAspectRatioLabel;

    @NonNull
    public final TextView tvBlurLabel;

    @NonNull
    public final TextView tvImageResourceLabel;

    @NonNull
    public final TextView tvLayersLabel;

    @NonNull
    public final TextView tvTintLabel;

    /**
     * Private; bind calls it only after all eleven lookups return non-null, so each NonNull field
     * holds a real view.
     */
    private LayerToolsBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout btnAspectRatio,
            @NonNull LinearLayout btnBlur, @NonNull LinearLayout btnImageResource,
            @NonNull LinearLayout btnLayers, @NonNull LinearLayout btnTint,
            @NonNull FrameLayout pager, @NonNull TextView tvAspectRatioLabel,
            @NonNull TextView tvBlurLabel, @NonNull TextView tvImageResourceLabel,
            @NonNull TextView tvLayersLabel, @NonNull TextView tvTintLabel) {
        this.rootView = rootView;
        this.btnAspectRatio = btnAspectRatio;
        this.btnBlur = btnBlur;
        this.btnImageResource = btnImageResource;
        this.btnLayers = btnLayers;
        this.btnTint = btnTint;
        this.pager = pager;
        this.tvAspectRatioLabel = tvAspectRatioLabel;
        this.tvBlurLabel = tvBlurLabel;
        this.tvImageResourceLabel = tvImageResourceLabel;
        this.tvLayersLabel = tvLayersLabel;
        this.tvTintLabel = tvTintLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Buttons are looked up before the pager, and the pager before the labels. Example: if
     * tvBlurLabel is missing, the first seven lookups pass, id equals R.id.tvBlurLabel at the
     * break, and its resource name ends the exception message.
     */
    @NonNull
    public static LayerToolsBinding bind(@NonNull View rootView) {
        int id;
        // A break anywhere in this block skips the return and goes to the exception code.
        missingId: {
            id = R.id.btnAspectRatio;
            LinearLayout btnAspectRatio = ViewBindings.findChildViewById(rootView, id);
            if (btnAspectRatio == null) {
                break missingId;
            }

            id = R.id.btnBlur;
            LinearLayout btnBlur = ViewBindings.findChildViewById(rootView, id);
            if (btnBlur == null) {
                break missingId;
            }

            id = R.id.btnImageResource;
            LinearLayout btnImageResource = ViewBindings.findChildViewById(rootView, id);
            if (btnImageResource == null) {
                break missingId;
            }

            id = R.id.btnLayers;
            LinearLayout btnLayers = ViewBindings.findChildViewById(rootView, id);
            if (btnLayers == null) {
                break missingId;
            }

            id = R.id.btnTint;
            LinearLayout btnTint = ViewBindings.findChildViewById(rootView, id);
            if (btnTint == null) {
                break missingId;
            }

            // The id is rootPager while the field is named pager, so a rename must update both the
            // layout and this line.
            id = R.id.rootPager;
            FrameLayout pager = ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tvAspectRatioLabel;
            TextView tvAspectRatioLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvAspectRatioLabel == null) {
                break missingId;
            }

            id = R.id.tvBlurLabel;
            TextView tvBlurLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvBlurLabel == null) {
                break missingId;
            }

            id = R.id.tvImageResourceLabel;
            TextView tvImageResourceLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvImageResourceLabel == null) {
                break missingId;
            }

            id = R.id.tvLayersLabel;
            TextView tvLayersLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvLayersLabel == null) {
                break missingId;
            }

            id = R.id.tvTintLabel;
            TextView tvTintLabel = ViewBindings.findChildViewById(rootView, id);
            if (tvTintLabel == null) {
                break missingId;
            }

            // The cast expects the layout root to be a ConstraintLayout; any other type throws
            // ClassCastException here.
            return new LayerToolsBinding((ConstraintLayout) rootView, btnAspectRatio, btnBlur,
                    btnImageResource, btnLayers, btnTint, pager, tvAspectRatioLabel, tvBlurLabel,
                    tvImageResourceLabel, tvLayersLabel, tvTintLabel);
        }
        // Only reached through a break; id still holds the lookup that failed, and getResourceName
        // gives its package:type/entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
