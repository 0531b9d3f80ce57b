/*
 * Builds the create module's fragments by class name so that most of them can get a
 * ViewModelFactory through their constructors. When a requested name matches one of the listed
 * fragment classes, createFragment returns a new instance of that class. Any other name returns
 * null.
 */
package io.meltelor.create.ui.fragment.factory

import android.app.Application
import androidx.fragment.app.Fragment
import io.meltelor.create.ui.fragment.DevVideoTransitionFragment
import io.meltelor.create.ui.fragment.HomeFragment
import io.meltelor.create.ui.fragment.TemplateEditorFragment
import io.meltelor.create.ui.fragment.TemplatePreviewFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionFragment
import io.meltelor.create.ui.fragment.TemplatesCollectionPreviewFragment
import io.meltelor.create.ui.fragment.TextEditorFragment
import io.meltelor.create.ui.fragment.VideoEditorFragment
import io.meltelor.create.ui.fragment.VideoTemplateCompleteFragment
import io.meltelor.create.ui.fragment.VideoTemplateEditorFragment
import io.meltelor.create.ui.fragment.VideoTemplatePreviewFragment
import ui.fragment.FragmentFactoryDelegate
import viewmodel.ViewModelFactory

class CreateModuleFragmentFactory(
    private val application: Application,
    private val viewModelFactory: ViewModelFactory
) : FragmentFactoryDelegate {
    /**
     * Matches on the fully qualified name taken from each class literal, so the keys follow the
     * classes if they are renamed or moved. The classLoader argument is not read, and every call
     * builds a fresh instance.
     */
    override fun createFragment(classLoader: ClassLoader, className: String): Fragment? =

        when (className) {
            VideoTemplateEditorFragment::class.java.name ->
            VideoTemplateEditorFragment(viewModelFactory)
            VideoTemplatePreviewFragment::class.java.name ->
            VideoTemplatePreviewFragment(viewModelFactory)
            VideoTemplateCompleteFragment::class.java.name ->
            VideoTemplateCompleteFragment(viewModelFactory)

            // This is the only branch that passes no factory; this fragment is built with its
            // no-argument constructor.
            DevVideoTransitionFragment::class.java.name ->
            DevVideoTransitionFragment()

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
            VideoEditorFragment::class.java.name ->
            VideoEditorFragment(viewModelFactory)
            else -> null
        }
}
