package app.creator

import android.app.Activity
import android.os.Bundle
import app.model.BillingClientWrapper
import io.meltelor.create.ui.fragment.HomeFragment
import io.meltelor.create.ui.fragment.TemplateEditorFragment
import io.meltelor.create.ui.fragment.TemplatePreviewFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionPreviewFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoEditorFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplateCompleteFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplateEditorFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import navigator.Navigator

/**
 * Each screen maps to one fragment class. Screens with an action go through navigateWithCallback
 * so the action can be handed to the created fragment. Each fragment type exposes its own setter
 * name for this.
 */
class FragmentNavigator(private val navigator: Navigator) : CreatorNavigator {

    override fun goBack() {
        navigator.navigateBack()
    }

    override fun showVideoTemplatePreview(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        // PENDING(creator): // Because of the safe cast, if the navigator delivers a fragment of another type, the
        // PENDING(creator): // action is dropped without error and never runs.
        // PENDING(creator): navigator.navigateWithCallback(
            // PENDING(creator): fragment = VideoTemplatePreviewFragment::class,
            // PENDING(creator): bundle = args,
            // PENDING(creator): onAttachAction = { fragment ->
                // PENDING(creator): (fragment as? VideoTemplatePreviewFragment)?.setPermissionCallback(onCompleteAction)
            // PENDING(creator): }
        // PENDING(creator): )
    }

    override fun showTemplatesCollectionPreview(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        navigator.navigateWithCallback(
            fragment = TemplatesCollectionPreviewFragment::class,
            bundle = args,
            onAttachAction = { fragment ->
                (fragment as? TemplatesCollectionPreviewFragment)?.setActivityResultCallback(onCompleteAction)
            }
        )
    }

    /**
     * Plain navigate attaches no action to the fragment.
     */
    override fun showHome(args: Bundle) {
        navigator.navigate(HomeFragment::class, args)
    }

    override fun showTemplatePreview(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        navigator.navigateWithCallback(
            fragment = TemplatePreviewFragment::class,
            bundle = args,
            onAttachAction = { fragment ->
                (fragment as? TemplatePreviewFragment)?.permissionAction = onCompleteAction
            }
        )
    }

    override fun showVideoEditor(args: Bundle) {
        // PENDING(creator): navigator.navigate(VideoEditorFragment::class, args)
    }

    override fun showTemplatesCollection(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        navigator.navigateWithCallback(
            fragment = TemplatesCollectionFragment::class,
            bundle = args,
            onAttachAction = { fragment ->
                (fragment as? TemplatesCollectionFragment)?.onResultCallback = onCompleteAction
            }
        )
    }

    override fun showVideoTemplateEditor(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        // PENDING(creator): navigator.navigateWithCallback(
            // PENDING(creator): fragment = VideoTemplateEditorFragment::class,
            // PENDING(creator): bundle = args,
            // PENDING(creator): onAttachAction = { fragment ->
                // PENDING(creator): (fragment as? VideoTemplateEditorFragment)?.setActivityHandler(onCompleteAction)
            // PENDING(creator): }
        // PENDING(creator): )
    }

    /**
     * Like the other plain routes, this passes only the args.
     */
    override fun showVideoTemplateComplete(args: Bundle) {
        // PENDING(creator): navigator.navigate(VideoTemplateCompleteFragment::class, args)
    }

    override fun showTemplateEditor(args: Bundle) {
        navigator.navigate(TemplateEditorFragment::class, args)
    }
}
