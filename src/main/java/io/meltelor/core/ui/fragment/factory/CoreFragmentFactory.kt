/*
 * Builds fragments by class name, asking each registered delegate first and falling back to the
 * standard FragmentFactory when none returns one. Delegates arrive through registerDelegate and
 * live in a map keyed by class simple name; instantiate walks them in insertion order.
 */
package io.meltelor.core.ui.fragment.factory

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentFactory
import android.app.Application
import app.utils.SingletonHolder
import ui.fragment.FragmentFactoryDelegate

class CoreFragmentFactory(private val application: Application) : FragmentFactory() {

    companion object : SingletonHolder<CoreFragmentFactory, Application>(::CoreFragmentFactory)

    private val fragmentFactoryDelegates = mutableMapOf<String, FragmentFactoryDelegate>()

    private fun instantiateFromDelegates(classLoader: ClassLoader, className: String): Fragment? {
        fragmentFactoryDelegates.values.forEach { fragmentFactoryDelegate ->
            return fragmentFactoryDelegate.createFragment(classLoader, className) ?: return@forEach
        }
        return null
    }

    fun registerDelegate(fragmentFactoryDelegate: FragmentFactoryDelegate) {
        // Registering another instance of the same class replaces the earlier one.
        fragmentFactoryDelegates[fragmentFactoryDelegate::class.java.simpleName] = fragmentFactoryDelegate
    }

    override fun instantiate(classLoader: ClassLoader, className: String): Fragment {
        return instantiateFromDelegates(classLoader, className)
            ?: super.instantiate(classLoader, className)
    }
}
