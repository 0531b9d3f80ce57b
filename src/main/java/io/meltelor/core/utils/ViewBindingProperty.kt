/*
 * Creates a ViewBinding for a fragment's view the first time the delegated property is read,
 * caches it, and drops the cache when the fragment's view lifecycle is destroyed, so the next read
 * binds the new view. Each read that builds a binding registers observers on the fragment and view
 * lifecycles; these log, clear the cache and unregister themselves.
 */
package io.meltelor.core.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import app.log3.AppLog
import app.lifecycle.ActivityTracker
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ViewBindingProperty<T : ViewBinding>(private val binder: (View) -> T) : ReadOnlyProperty<Fragment, T> {
    private var binding: T? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // Returns the cached binding at once. Every read that finds no cached binding registers
        // another observer below.
        if (binding != null) return binding!!
        // addObserver replays missed events, so for a fragment that is already created onCreate
        // runs right away and hooks the current view lifecycle.
        thisRef.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                try {
                    AppLog.logger.logToCrashlytics("ViewBindingFactory. View: " + (thisRef.view != null) + " " + thisRef.isRemoving + ": " + ActivityTracker
                        .getInstance()
                        .getFragmentTag())
                } catch (e: Exception) {
                    // Just in case
                }
                // The binding lives only as long as the fragment's view
                thisRef.viewLifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
                    // Clearing here means a read after the view is destroyed, for example while
                    // the fragment is on the back stack, binds the recreated view and not the old
                    // one.
                    override fun onDestroy(owner: LifecycleOwner) {
                        owner.lifecycle.removeObserver(this)
                        binding?.let { AppLog.logger.verbose("ViewBinding. Destroy ${it::class.java.simpleName}") }
                        binding = null
                    }
                })
            }

            override fun onDestroy(owner: LifecycleOwner) {
                thisRef.lifecycle.removeObserver(this)
            }
        })
        // Only DESTROYED ranks below INITIALIZED, so this throws only for a destroyed fragment.
        if (!thisRef.lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            throw IllegalArgumentException("Fragment not initialized to create ViewBinding".toString())
        }
        return binder(thisRef.requireView()).also {
            binding = it
            AppLog.logger.verbose("ViewBinding. Create ${it::class.java.simpleName}")
        }
    }
}
