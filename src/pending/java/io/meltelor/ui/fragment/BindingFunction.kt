package io.meltelor.ui.fragment

import android.view.View
import io.meltelor.databinding.FragmentPlannerBinding

/**
 * A single shared instance usable wherever a (View) -> FragmentPlannerBinding function is
 * expected.
 */
object BindingFunction : (View) -> FragmentPlannerBinding {
    override fun invoke(v: View) = FragmentPlannerBinding.bind(v)
}
