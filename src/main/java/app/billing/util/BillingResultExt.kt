package app.billing.util

import com.android.billingclient.api.BillingResult
import utils.ResponseCodes

fun BillingResult.checkResultCode(): Boolean = ResponseCodes.isOk(responseCode)
