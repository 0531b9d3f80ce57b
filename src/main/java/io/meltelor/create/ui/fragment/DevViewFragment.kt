/*
 * Inflates the square collage template layout as a plain fragment and obtains AppStateViewModel
 * through the factory given to its constructor; it does not intercept back presses.
 */
package io.meltelor.create.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import binding.TemplateCollageSq2Binding
import ui.fragment.FragmentInstance
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import app.utils.viewBinding
import app.viewmodel.AppStateViewModel

class DevViewFragment(viewModelFactory: ViewModelProvider.Factory) : CoreFragment<AppStateViewModel>() {

    /**
     * The view model is created lazily on first access through the factory captured from the
     * constructor, and it is scoped to this fragment.
     */
    private val viewModel by viewModels<AppStateViewModel> { viewModelFactory }

    private val binding by viewBinding(TemplateCollageSq2Binding::bind)

    /**
     * Returning false leaves back presses to the normal handling.
     */
    override fun interceptBackPress(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.template_collage_sq_2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    companion object : FragmentInstance<DevViewFragment>() {
    }
}
