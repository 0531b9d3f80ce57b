package io.meltelor.create.ui.fragment.factory

import android.app.Application
import androidx.fragment.app.Fragment
// PENDING(creator): import io.meltelor.create.ui.fragment.DevVideoTransitionFragment
import io.meltelor.create.ui.fragment.HomeFragment
import io.meltelor.create.ui.fragment.TemplateEditorFragment
import io.meltelor.create.ui.fragment.TemplatePreviewFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionPreviewFragment
import io.meltelor.create.ui.fragment.TextEditorFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoEditorFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplateCompleteFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplateEditorFragment
// PENDING(creator): import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import ui.fragment.FragmentFactory2
import viewmodel.ViewModelFactory

/**
 * Builds the module's fragments by matching the requested fully qualified class name, so each
 * fragment can receive the shared ViewModelFactory through its constructor.
 */
class CreateModuleFragmentFactory(
    private val application: Application,
    private val viewModelFactory: ViewModelFactory
) : FragmentFactory2 {
    /**
     * Returns null for any name not listed, leaving those classes to the caller. Add each new
     * fragment here or it will not receive its factory.
     */
    override fun createFragment(classLoader: ClassLoader, className: String): Fragment? =

        when (className) {
            // PENDING(creator): VideoTemplateEditorFragment::class.java.name ->
            // PENDING(creator): VideoTemplateEditorFragment(viewModelFactory)
            // PENDING(creator): VideoTemplatePreviewFragment::class.java.name ->
            // PENDING(creator): VideoTemplatePreviewFragment(viewModelFactory)
            // PENDING(creator): VideoTemplateCompleteFragment::class.java.name ->
            // PENDING(creator): VideoTemplateCompleteFragment(viewModelFactory)

            // This is the only fragment here built without the ViewModelFactory.
            // PENDING(creator): DevVideoTransitionFragment::class.java.name ->
            // PENDING(creator): DevVideoTransitionFragment()

            HomeFragment::class.java.name ->
                HomeFragment(viewModelFactory)
            TemplateEditorFragment::class.java.name ->
                TemplateEditorFragment(viewModelFactory)
            TextEditorFragment::class.java.name ->
                TextEditorFragment(viewModelFactory)
            TemplatePreviewFragment::class.java.name ->
                TemplatePreviewFragment(viewModelFactory)
            TemplatesCollectionFragment::class.java.name ->
                TemplatesCollectionFragment(viewModelFactory)
            TemplatesCollectionPreviewFragment::class.java.name ->
                TemplatesCollectionPreviewFragment(viewModelFactory)
            // PENDING(creator): VideoEditorFragment::class.java.name ->
            // PENDING(creator): VideoEditorFragment(viewModelFactory)
            else -> null
        }
}
