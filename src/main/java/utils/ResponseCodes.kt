package utils

import com.android.billingclient.api.BillingClient.BillingResponseCode

/**
 * Play Billing response codes as text.
 */
object ResponseCodes {
    @JvmStatic
    fun isOk(code: Int): Boolean = code == BillingResponseCode.OK

    @JvmStatic
    fun errorMessage(code: Int): String = when (code) {
        BillingResponseCode.OK -> "Success"
        BillingResponseCode.USER_CANCELED -> "Purchase canceled"
        BillingResponseCode.SERVICE_UNAVAILABLE, BillingResponseCode.SERVICE_DISCONNECTED,
        BillingResponseCode.SERVICE_TIMEOUT -> "Store service is not available, try again later"
        BillingResponseCode.BILLING_UNAVAILABLE -> "Billing is not available on this device"
        BillingResponseCode.ITEM_UNAVAILABLE -> "This product is not available"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "You already own this product"
        BillingResponseCode.ITEM_NOT_OWNED -> "You don't own this product"
        else -> "Purchase failed"
    }

    @JvmStatic
    fun debugMessage(code: Int): String = when (code) {
        BillingResponseCode.SERVICE_TIMEOUT -> "SERVICE_TIMEOUT"
        BillingResponseCode.FEATURE_NOT_SUPPORTED -> "FEATURE_NOT_SUPPORTED"
        BillingResponseCode.SERVICE_DISCONNECTED -> "SERVICE_DISCONNECTED"
        BillingResponseCode.OK -> "OK"
        BillingResponseCode.USER_CANCELED -> "USER_CANCELED"
        BillingResponseCode.SERVICE_UNAVAILABLE -> "SERVICE_UNAVAILABLE"
        BillingResponseCode.BILLING_UNAVAILABLE -> "BILLING_UNAVAILABLE"
        BillingResponseCode.ITEM_UNAVAILABLE -> "ITEM_UNAVAILABLE"
        BillingResponseCode.DEVELOPER_ERROR -> "DEVELOPER_ERROR"
        BillingResponseCode.ERROR -> "ERROR"
        BillingResponseCode.ITEM_ALREADY_OWNED -> "ITEM_ALREADY_OWNED"
        BillingResponseCode.ITEM_NOT_OWNED -> "ITEM_NOT_OWNED"
        else -> "UNKNOWN($code)"
    }
}
