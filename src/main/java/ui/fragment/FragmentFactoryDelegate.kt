/*
 * Declares a single hook that builds a Fragment for a class name, or returns null.
 */
package ui.fragment

import androidx.fragment.app.Fragment

interface FragmentFactoryDelegate {
    fun createFragment(classLoader: ClassLoader, className: String): Fragment?
}
