/*
 * Implements CreatorNavigator on top of Navigator, mapping each screen method to a fragment class
 * and passing the Bundle through unchanged. Screens without a callback use navigate. The five
 * callback screens use navigateWithCallback with an onAttachAction lambda that casts the fragment
 * and stores onCompleteAction on it under a screen-specific setter or property. The callback is
 * therefore handed over only when the navigator invokes that lambda, not when this method returns.
 */
package app.creator

import android.app.Activity
import android.os.Bundle
import app.model.BillingClientWrapper
import io.meltelor.create.ui.fragment.HomeFragment
import io.meltelor.create.ui.fragment.TemplateEditorFragment
import io.meltelor.create.ui.fragment.TemplatePreviewFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionPreviewFragment
import io.meltelor.create.ui.fragment.VideoEditorFragment
import io.meltelor.create.ui.fragment.VideoTemplateCompleteFragment
import io.meltelor.create.ui.fragment.VideoTemplateEditorFragment
import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import navigator.Navigator

class FragmentNavigator(private val navigator: Navigator) : CreatorNavigator {

    override fun goBack() {
        navigator.navigateBack()
    }

    override fun showVideoTemplatePreview(args: Bundle, onCompleteAction: (Activity, BillingClientWrapper) -> Unit) {
        navigator.navigateWithCallback(
            fragment = VideoTemplatePreviewFragment::class,
            bundle = args,
            onAttachAction = { fragment ->
                (fragment as? VideoTemplatePreviewFragment)?.setPermissionCallback(onCompleteAction)
            }
        )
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

    override fun showHome(args: Bundle) {
        // Plain navigate carries only the Bundle, so these screens receive no completion callback.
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
        navigator.navigate(VideoEditorFragment::class, args)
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
        navigator.navigateWithCallback(
            fragment = VideoTemplateEditorFragment::class,
            bundle = args,
            onAttachAction = { fragment ->
                (fragment as? VideoTemplateEditorFragment)?.activityHandler = onCompleteAction
            }
        )
    }

    override fun showVideoTemplateComplete(args: Bundle) {
        // Unlike the video template editor, this screen gets only its Bundle.
        navigator.navigate(VideoTemplateCompleteFragment::class, args)
    }

    override fun showTemplateEditor(args: Bundle) {
        navigator.navigate(TemplateEditorFragment::class, args)
    }
}
