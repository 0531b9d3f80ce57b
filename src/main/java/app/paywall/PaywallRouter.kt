package app.paywall

import app.lifecycle.ActivityTracker
import io.meltelor.ui.fragment.PlansFragment

/**
 * Opens the plans screen (the paywall) over the activity in front, for callers without one at hand.
 */
class PaywallRouter private constructor() {

    companion object {
        private val instance = PaywallRouter()

        fun getInstance(): PaywallRouter = instance
    }

    /** Nothing opens while no activity is in front. */
    fun open() {
        val activity = ActivityTracker.getInstance()?.getFragmentActivity() ?: return
        PlansFragment.show(activity, "post_details")
    }
}
