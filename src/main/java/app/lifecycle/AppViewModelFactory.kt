package app.lifecycle

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds the app's view models: each takes the application (its app state) as its one
 * constructor argument; a view model without arguments is built as is.
 */
class AppViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val constructor = modelClass.constructors.firstOrNull {
            it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(application)
        }
        if (constructor != null) {
            return modelClass.cast(constructor.newInstance(application))!!
        }
        return modelClass.getDeclaredConstructor().newInstance()
    }
}
