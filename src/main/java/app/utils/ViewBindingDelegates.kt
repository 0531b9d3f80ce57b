/*
 * Lets a fragment declare its view binding as a delegated property, built by ViewBindingProperty
 * from the given factory.
 */
package app.utils

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import io.meltelor.core.utils.ViewBindingProperty
import kotlin.properties.ReadOnlyProperty

fun <T : ViewBinding> Fragment.viewBinding(
    viewBindingFactory: (View) -> T
): ReadOnlyProperty<Fragment, T> =
    ViewBindingProperty(viewBindingFactory)
