package screens

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.fragment.FragmentSwitcher

/**
 * Opens the fragment of this companion over the activity's current screen.
 */
fun <F : Fragment> FragmentSwitcher<F>.openFrom(activity: FragmentActivity) = showFragment(activity)
