/*
 * Shows the motion animation layout as a plain fragment, paints the host activity's status and
 * navigation bars with the primary dark color while it creates its view, and sends the toolbar
 * home button to the activity's back handling.
 */
package io.meltelor.create.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import binding.MotionHandlesBinding
import io.meltelor.core.ui.fragment.BackPressInterceptor
import io.meltelor.create.R
import app.utils.viewBinding

class DevVideoTransitionFragment : Fragment(), BackPressInterceptor {

    private val binding by viewBinding(MotionHandlesBinding::bind)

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
        // The colors go on the activity's window, so they remain after this fragment's view is
        // gone unless other code resets them.
        activity?.let {
            it.window?.navigationBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            it.window?.statusBarColor = ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
        }

        return inflater.inflate(R.layout.motion_animation_view, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar up button acts like a back press.
            android.R.id.home -> {
                activity?.onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }
}
