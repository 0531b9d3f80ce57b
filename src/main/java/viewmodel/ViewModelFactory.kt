package viewmodel

import androidx.lifecycle.ViewModelProvider

/**
 * The factory a module hands to its fragments: it builds every view model the module's screens ask for.
 */
interface ViewModelFactory : ViewModelProvider.Factory
