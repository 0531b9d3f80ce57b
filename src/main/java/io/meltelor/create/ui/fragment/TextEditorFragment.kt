/*
 * Text-editing screen that enters with a container transform and switches the window to
 * edge-to-edge drawing. It then pads its root view by the keyboard height so content stays above
 * the soft input. The soft input is opened on the content field once the view exists, and the
 * toolbar home item goes back.
 */
package io.meltelor.create.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import extensions.showSoftInput
import app.utils.viewBinding
import app.viewmodel.NavigatorViewModel
import com.google.android.material.transition.MaterialContainerTransform
import io.meltelor.core.ui.fragment.CoreFragment
import io.meltelor.create.R
import binding.TextInputBinding

class TextEditorFragment(viewModelFactory: ViewModelProvider.Factory) :
    CoreFragment<NavigatorViewModel>() {

    private val binding by viewBinding(TextInputBinding::bind)

    private val viewModel: NavigatorViewModel by viewModels { viewModelFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Assigned before the view is returned, so the shared-element enter animation applies to
        // this view.
        sharedElementEnterTransition = MaterialContainerTransform()
        val view = inflater.inflate(R.layout.fragment_text_editor, container, false)
        val window = requireActivity().window
        // With the window no longer fitting system windows, the raw IME insets reach the listener
        // installed below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        view.applyImeInsets()

        return view
    }

    private fun View.applyImeInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
            val imeInsets: Insets = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Sets only the bottom padding, clearing the other three sides to 0, so the view
            // shrinks above the keyboard while it is shown.
            view.setPadding(0, 0, 0, imeInsets.bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.etContent.showSoftInput()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Handles the home (up) item and reports it as consumed; other items go to the
                // default handling.
                goBack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun interceptBackPress() = false
}
