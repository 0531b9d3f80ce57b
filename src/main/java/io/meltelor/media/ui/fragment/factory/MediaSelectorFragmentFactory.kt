/*
 * Builds the two media selector fragments by class name and returns null for any other name. Each
 * fragment gets a lambda rather than a ready factory, so the ViewModelProvider.Factory is only
 * built when the fragment invokes it with a bundle. Both factories combine the application, the
 * media cache and that bundle.
 */
package io.meltelor.media.ui.fragment.factory

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.core.CoreApplication
import app.gallery.MediaCache
import app.viewmodel2.ViewModelFactory
import io.meltelor.media.ui.fragment.MediaSelector2Fragment
import io.meltelor.media.ui.fragment.MediaSelectorFragment
import ui.fragment.FragmentFactoryDelegate

class MediaSelectorFragmentFactory(
        private val application: CoreApplication,
        private val storageManager: MediaCache
) : FragmentFactoryDelegate {

    private fun createSelectorFactory(bundle: Bundle?): ViewModelProvider.Factory =
            ViewModelFactory(application, storageManager, bundle ?: Bundle())

    private fun createSelector2Factory(bundle: Bundle?): ViewModelProvider.Factory =
            ViewModelFactory(application, storageManager, bundle ?: Bundle())

    override fun createFragment(classLoader: ClassLoader, className: String): Fragment? {
        return when (className) {
            // The fragment calls this lambda later, passing a possibly null bundle as it.
            MediaSelectorFragment::class.java.name -> MediaSelectorFragment { createSelectorFactory(it) }
            MediaSelector2Fragment::class.java.name -> MediaSelector2Fragment { createSelector2Factory(it) }
            else -> null
        }
    }
}
