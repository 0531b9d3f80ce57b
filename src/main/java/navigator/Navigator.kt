/*
 * Navigation contract: go back, or show a fragment class with arguments, optionally receiving the
 * attached instance.
 */
package navigator

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlin.reflect.KClass

interface Navigator {
    fun navigateBack()
    fun navigateWithCallback(fragment: KClass<out Fragment>, bundle: Bundle?, onAttachAction: (Fragment) -> Unit)
    fun navigate(fragment: KClass<out Fragment>, bundle: Bundle?)
}
