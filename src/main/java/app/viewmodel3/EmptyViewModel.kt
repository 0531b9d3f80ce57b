/*
 * Lifecycle ViewModel with no state or behaviour of its own.
 */
package app.viewmodel3

import androidx.lifecycle.ViewModel

class EmptyViewModel: ViewModel() {

}
