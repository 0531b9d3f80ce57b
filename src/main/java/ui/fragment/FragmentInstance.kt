package ui.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.meltelor.core.R
import java.lang.reflect.ParameterizedType

/**
 * generic argument must extend [Fragment]
 * [tag] is the name of this class without its package and without the ".Companion" suffix
 * @property fragmentClass type of generic argument
 * @property tag tag name of fragment
 */
open class FragmentInstance<F: Fragment> {

    private val fragmentClass: Class<F>
    private val tag: String

    init {
        // Requires a direct subclass with a concrete type argument, e.g. object :
        // FragmentInstance<MyFragment>(). Otherwise the cast throws ClassCastException.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

        @Suppress("UNCHECKED_CAST")
        fragmentClass = type as Class<F>
        // For the companion a.b.Outer.Companion in package a.b, the tag is "Outer".
        tag = javaClass.canonicalName.removePrefix("${javaClass.`package`.name}.").removeSuffix(".Companion")
    }

    fun show(fragmentManager: FragmentManager, args: Bundle = Bundle()) {
        val fragment = fragmentManager.findFragmentByTag(tag)
        val transaction = fragmentManager.beginTransaction()

        if (fragment == null) {
            transaction.replace(R.id.container, fragmentClass, args, tag)
        } else if (fragment.isAdded) {
            return
        } else {
            when (fragment.arguments) {
                null -> fragment.arguments = args
                else -> fragment.arguments?.putAll(args)
            }
            transaction.replace(R.id.container, fragment, tag)
        }

        transaction.addToBackStack(tag)
        // Still commits after the state has been saved, but the transaction can be lost on
        // restore.
        transaction.commitAllowingStateLoss()
    }

}
