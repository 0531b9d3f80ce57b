package io.meltelor.ui.fragment

import android.view.View
import app.ui.binding.FeedFragmentBinding

/**
 * A single shared instance usable wherever a (View) -> FeedFragmentBinding function is
 * expected.
 */
object BindingFunction : (View) -> FeedFragmentBinding {
    override fun invoke(v: View) = FeedFragmentBinding.bind(v)
}
