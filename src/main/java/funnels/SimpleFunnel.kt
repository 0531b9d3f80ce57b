/*
 * Gives a funnel whose step order is the order of its events list.
 */
package funnels

open class SimpleFunnel(
    override val name: String,
    open val events: List<String>
) : Funnel {

    // The first step has no previous step.
    override fun previousStep(eventName: String): String? {
        val eventIndex = events.indexOf(eventName)
        return if (eventIndex == 0) {
            null
        } else {
            // For fnl_purchase_imp, at index 2 in OnBoardingPurchaseFunnel's list, this returns
            // fnl_onboarding_complete.
            events[eventIndex - 1]
        }
    }
}
