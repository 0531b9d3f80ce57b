package routing

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import ui.fragment.FragmentInstance

/**
 * Puts the fragment of this companion into the host's container.
 */
fun <F : Fragment> FragmentInstance<F>.replaceIn(fragmentManager: FragmentManager) = show(fragmentManager)
