/*
 * Overlay show and hide operations, each taking a FragmentManager, an animation flag and a
 * no-argument callback.
 */
package app.creator

import androidx.fragment.app.FragmentManager

interface OverlayHost {

    fun showOverlay(fragmentManager: FragmentManager, animated: Boolean, callback: () -> Unit)
    fun hideOverlay(fragmentManager: FragmentManager, animated: Boolean, callback: () -> Unit)
}
