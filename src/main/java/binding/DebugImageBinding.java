/*
 * Binds a layout whose root is an AttachedMotionLayout holding one DebugImageView. bind looks up
 * that child under the root, casts the root, and builds a holder with final fields. getRoot and
 * motionLayout then refer to the same root object. A missing child ends in a NullPointerException
 * naming its id.
 */
package binding;

  public final class DebugImageBinding implements androidx.viewbinding.ViewBinding {
    @androidx.annotation.NonNull
    private final io.meltelor.create.ui.view.AttachedMotionLayout rootView;

    @androidx.annotation.NonNull
    public final io.meltelor.create.ui.view.DebugImageView debugImage;

    @androidx.annotation.NonNull
    public final io.meltelor.create.ui.view.AttachedMotionLayout motionLayout;

    /**
     * The root arrives twice because the holder exposes it both through getRoot and as
     * motionLayout; bind passes the same object for both.
     */
    private DebugImageBinding(@androidx.annotation.NonNull io.meltelor.create.ui.view.AttachedMotionLayout rootView, @androidx.annotation.NonNull io.meltelor.create.ui.view.DebugImageView debugImage, @androidx.annotation.NonNull io.meltelor.create.ui.view.AttachedMotionLayout motionLayout) {
        this.rootView = rootView;
        this.debugImage = debugImage;
        this.motionLayout = motionLayout;
    }

    @Override
    @androidx.annotation.NonNull
    public io.meltelor.create.ui.view.AttachedMotionLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static DebugImageBinding bind(@androidx.annotation.NonNull android.view.View rootView) {
        // The single required child is looked up; if missing, it is reported by resource name.
        int id;
        missingId: {
            id = io.meltelor.create.R.id.iv;
            io.meltelor.create.ui.view.DebugImageView debugImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (debugImage == null) {
                break missingId;
            }
            // The cast runs only after the child is found, so a missing child is reported before a
            // root of the wrong type could throw ClassCastException.
            io.meltelor.create.ui.view.AttachedMotionLayout motionLayout = (io.meltelor.create.ui.view.AttachedMotionLayout) rootView;
            return new DebugImageBinding((io.meltelor.create.ui.view.AttachedMotionLayout) rootView, debugImage, motionLayout);
        }
        // Reached only through break, so id still holds the id whose lookup failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
