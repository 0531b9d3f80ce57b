package events

import com.android.billingclient.api.Purchase

/**
 * What the purchase manager reports about purchases.
 */
sealed class PurchaseEvent

class PurchaseUpdate(val purchase: Purchase) : PurchaseEvent()

class PurchaseError(val code: Int, val message: String, val debugMessage: String) : PurchaseEvent()
