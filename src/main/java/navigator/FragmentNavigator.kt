/*
 * Navigates between fragments in one container of an activity. It replaces the current fragment
 * and pushes each move onto the back stack under the fragment's qualified class name. The callback
 * variant also hands the new fragment instance to the caller once it attaches.
 */
package navigator

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import kotlin.reflect.KClass

class FragmentNavigator(val activity: FragmentActivity, @IdRes private val containerId: Int) :
        Navigator {
    /**
     * Read from the activity on every access rather than cached.
     */
    val fragmentManager: FragmentManager
        get() = activity.supportFragmentManager

    override fun navigateBack() {
        if (fragmentManager.backStackEntryCount > 0) {
            fragmentManager.popBackStack()
        }
    }

    override fun navigateWithCallback(fragment: KClass<out Fragment>, bundle: Bundle?, onAttachAction: (Fragment) -> Unit) {
        // The listener is added before the commit so the attach of the new fragment cannot be
        // missed.
        fragmentManager.addFragmentOnAttachListener(AttachListener(fragment, onAttachAction))

        fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(containerId, fragment.java, bundle, fragment.qualifiedName)
                .addToBackStack(fragment.qualifiedName)
                .commit()
    }

    override fun navigate(fragment: KClass<out Fragment>, bundle: Bundle?) {
        fragmentManager.beginTransaction()
                .setReorderingAllowed(true)
                .replace(containerId, fragment.java, bundle, fragment.qualifiedName)
                .addToBackStack(fragment.qualifiedName)
                .commit()
    }

    internal class AttachListener(private val fragment: KClass<out Fragment>,
                                  private val onAttachAction: (Fragment) -> Unit) :
            FragmentOnAttachListener {

        override fun onAttachFragment(fragmentManager: FragmentManager, fragmentInstance: Fragment) {
            // Uses an exact class match, so subclasses are ignored. The listener stays registered
            // until a fragment of that class attaches, then removes itself so the action runs
            // once.
            if (fragment.java == fragmentInstance.javaClass) {
                fragmentManager.removeFragmentOnAttachListener(this)
                onAttachAction.invoke(fragmentInstance)
            }
        }
    }
}
