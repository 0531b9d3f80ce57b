package navigation

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.creator.OverlayHost
import io.meltelor.R

/**
 * Lets the creator cover the host screen with its progress overlay while it works, and uncover it.
 */
class ExternalNavigator(private val host: FragmentActivity) : OverlayHost {

    private fun setOverlayVisible(visible: Boolean) {
        host.findViewById<View>(R.id.progressLayout)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showOverlay(fragmentManager: FragmentManager, animated: Boolean, callback: () -> Unit) {
        setOverlayVisible(true)
        callback()
    }

    override fun hideOverlay(fragmentManager: FragmentManager, animated: Boolean, callback: () -> Unit) {
        setOverlayVisible(false)
        callback()
    }
}
