/*
 * A billing error that carries its code; the one-argument constructor builds the message from it.
 */
package io.meltelor.billing.exception

data class BillingResponseException(
    var errorCode: Int,
    override var message: String
) : Exception() {
    constructor(resultCode: Int) : this(resultCode, "Billing response code: $resultCode")
}
