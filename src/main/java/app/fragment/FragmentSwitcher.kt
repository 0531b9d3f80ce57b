/*
 * Shows one fragment in the activity's R.id.container, reusing an instance already registered
 * under a tag derived from the switcher's runtime class and calling creator only when none is
 * found. Both show methods use that tag as the fragment tag and as the back stack entry name. They
 * do nothing when the fragment is already added, and they commit with commitAllowingStateLoss. One
 * merges arguments, and the other applies custom animations and makes the back stack entry
 * optional.
 */
package app.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.meltelor.core.R

open class FragmentSwitcher<out F: Fragment>(
    private val creator: () -> F
) {

    /**
     * Used both to look up an existing fragment and to name the back stack entry.
     */
    private val tag: String

    init {
        // Tag is the class name relative to its package, without a trailing ".Companion"
        val klass = javaClass
        // The tag comes from the switcher's runtime class. For example,
        // io.meltelor.ui.fragment.BoardsFragment.Companion in package io.meltelor.ui.fragment
        // gives "BoardsFragment".
        tag = klass.canonicalName!!.removePrefix(klass.`package`!!.name + ".").removeSuffix(
            ".Companion")
    }

    open fun showWithArguments(activity: FragmentActivity, arguments: Bundle?) {
        val fragment: Fragment = activity.supportFragmentManager.findFragmentByTag(tag) ?: creator()
        if (fragment.isAdded) {
            return
        }

        // An existing bundle is kept and merged: putAll overwrites keys present in both, so
        // {a=1,b=2} plus {b=3} gives {a=1,b=3}, and null arguments leave it unchanged.
        if (fragment.arguments == null) {
            fragment.arguments = arguments
        } else if (arguments != null) {
            fragment.arguments?.putAll(arguments)
        }

        val transaction = activity.supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, tag)
        transaction.addToBackStack(tag)
        transaction.commitAllowingStateLoss()
    }

    open fun showFragment(activity: FragmentActivity, animation: TransitionAnimation = TransitionAnimation.NONE, addToBackStack: Boolean = true) {
        val fragment: Fragment = activity.supportFragmentManager.findFragmentByTag(tag) ?: creator()

        if (fragment.isAdded) {
            return
        }

        val transaction = activity.supportFragmentManager.beginTransaction()
        // Any value other than NONE gets the same four animations: slide_in on enter, fade_out on
        // exit, fade_in on pop enter and slide_out on pop exit.
        if (animation != TransitionAnimation.NONE) {
            transaction.setCustomAnimations(
                R.anim.slide_in, R.anim.fade_out, R.anim.fade_in, R.anim.slide_out
            )
        }
        transaction.replace(R.id.container, fragment, tag)
        if (addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commitAllowingStateLoss()
    }

    enum class TransitionAnimation {
        NONE,
        SLIDE_IN_POP_OUT
    }
}
