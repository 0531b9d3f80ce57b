/*
 * Records a paid plan; data-class equality lets User comparisons include every field.
 */
package accounts

data class Subscription(
        val id: String,
        val paymentSource: String,
        val plan: String,
        val expire: Long,
        val renew: Boolean
)
