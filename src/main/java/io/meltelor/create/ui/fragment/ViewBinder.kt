/*
 * Binds an inflated view to ColorEditorBinding for the viewBinding delegate.
 */
package io.meltelor.create.ui.fragment

import android.view.View
import binding.ColorEditorBinding

internal object ViewBinder : (View) -> ColorEditorBinding {
	override fun invoke(view: View) = ColorEditorBinding.bind(view)
}
