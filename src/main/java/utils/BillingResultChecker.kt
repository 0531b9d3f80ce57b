package utils

import com.android.billingclient.api.BillingResult

object BillingResultChecker {
    @JvmStatic
    fun isSuccess(result: BillingResult): Boolean = ResponseCodes.isOk(result.responseCode)
}
