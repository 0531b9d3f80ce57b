/*
 * Wraps one fixed fragment as a no-argument function that returns it on every call.
 */
package io.meltelor.ui.fragment

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment
) : () -> Fragment {
    override fun invoke() = fragment
}
