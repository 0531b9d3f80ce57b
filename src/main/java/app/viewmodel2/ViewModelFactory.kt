/*
 * Creates the two folder view models, handing each the same application, media cache and argument
 * bundle that were given to the factory.
 */
package app.viewmodel2

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.core.CoreApplication
import app.gallery.MediaCache
import app.media.folders.FolderListViewModel
import app.media.folders.MediaFolderViewModel

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(private val application: CoreApplication,
                       private val storageManager: MediaCache,
                       private val arguments: Bundle) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches supertypes, so a request for ViewModel itself gets a
        // FolderListViewModel, because this branch is tested first.
        if (modelClass.isAssignableFrom(FolderListViewModel::class.java)) {
            return FolderListViewModel(application, storageManager,
                    arguments                    ) as T
        } else if (modelClass.isAssignableFrom(MediaFolderViewModel::class.java)) {
            return MediaFolderViewModel(application, storageManager,
                    arguments                    ) as T
        }

        // Only the two folder view models are supported; any other requested class fails here.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
