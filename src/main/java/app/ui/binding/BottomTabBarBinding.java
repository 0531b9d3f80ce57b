/*
 * Holds typed references to the child views of one layout whose root is a ConstraintLayout. The
 * static bind method is the only way to build an instance. It looks up eight children by resource
 * id in a fixed order, stops at the first id with no matching view and throws a
 * NullPointerException naming it, and otherwise hands the root and all eight views to the private
 * constructor. All fields are final and set once there, so a built binding never holds a null
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltelor.R;

public final class BottomTabBarBinding implements ViewBinding {
    /**
     * Holds the same view that was passed to bind, cast to ConstraintLayout, and is reachable only
     * through getRoot.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ImageView actionLeftButton;

    @NonNull
    public final ImageView actionRightButton;

    @NonNull
    public final TextView creatorTabButton;

    @NonNull
    public final ImageView homeTabButton;

    @NonNull
    public final TextView plannerTabButton;

    /**
     * Bound from R.id.guideline_hc. bind assigns that lookup to a Guideline, so a view with this
     * id but of another class makes bind throw ClassCastException.
     */
    @NonNull
    public final Guideline centerGuideline;

    @NonNull
    public final View tabSelector;

    @NonNull
    public final TextView logoText;

    private BottomTabBarBinding(
            @NonNull ConstraintLayout root,
            @NonNull ImageView actionLeftButton,
            @NonNull ImageView actionRightButton,
            @NonNull TextView creatorTabButton,
            @NonNull ImageView homeTabButton,
            @NonNull TextView plannerTabButton,
            @NonNull Guideline centerGuideline,
            @NonNull View tabSelector,
            @NonNull TextView logoText) {
        this.root = root;
        this.actionLeftButton = actionLeftButton;
        this.actionRightButton = actionRightButton;
        this.creatorTabButton = creatorTabButton;
        this.homeTabButton = homeTabButton;
        this.plannerTabButton = plannerTabButton;
        this.centerGuideline = centerGuideline;
        this.tabSelector = tabSelector;
        this.logoText = logoText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * view must be the layout's ConstraintLayout root. The cast happens only in the final
     * constructor call, so a root of another type fails only after all eight lookups succeed.
     */
    @NonNull
    public static BottomTabBarBinding bind(@NonNull View view) {
        // Keeps the id being looked up so a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.btnActionLeft;
            // findChildViewById returns null when no view under view carries the id. Each null
            // check jumps straight past the return and leaves id set to the lookup that failed.
            ImageView actionLeftButton = ViewBindings.findChildViewById(view, id);
            if (actionLeftButton == null) {
                break missingId;
            }

            id = R.id.btnActionRight;
            ImageView actionRightButton = ViewBindings.findChildViewById(view, id);
            if (actionRightButton == null) {
                break missingId;
            }

            id = R.id.btnTabCreator;
            TextView creatorTabButton = ViewBindings.findChildViewById(view, id);
            if (creatorTabButton == null) {
                break missingId;
            }

            id = R.id.btnTabHome;
            ImageView homeTabButton = ViewBindings.findChildViewById(view, id);
            if (homeTabButton == null) {
                break missingId;
            }

            id = R.id.btnTabPlanner;
            TextView plannerTabButton = ViewBindings.findChildViewById(view, id);
            if (plannerTabButton == null) {
                break missingId;
            }

            id = R.id.guideline_hc;
            Guideline centerGuideline = ViewBindings.findChildViewById(view, id);
            if (centerGuideline == null) {
                break missingId;
            }

            id = R.id.tabSelector;
            View tabSelector = ViewBindings.findChildViewById(view, id);
            if (tabSelector == null) {
                break missingId;
            }

            id = R.id.tvMeltelorLogo;
            TextView logoText = ViewBindings.findChildViewById(view, id);
            if (logoText == null) {
                break missingId;
            }

            return new BottomTabBarBinding((ConstraintLayout) view, actionLeftButton,
                    actionRightButton, creatorTabButton, homeTabButton, plannerTabButton,
                    centerGuideline, tabSelector, logoText);
        }
        // Reached only by a break, so id is the first missing id in lookup order. For example, if
        // btnActionRight and tvMeltelorLogo were both absent, only btnActionRight is named.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
