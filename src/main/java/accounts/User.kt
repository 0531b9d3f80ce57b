/*
 * Describes the signed-in app user, optionally with a Subscription, and compares users by value.
 */
package accounts

class User(
        private val uid: String,
        val username: String,
        val email: String,
        private val emailVerified: Boolean,
        private val premium: Boolean,
        private val subscription: Subscription?
) {
    override fun toString(): String {
        return "User(uid=$uid, username=$username, email=$email," +
                " emailVerified=$emailVerified, premium=$premium," +
                " subscription=$subscription)"
    }

    /**
     * Every constructor field counts, so two Users with the same uid but a changed subscription or
     * premium flag are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (uid != other.uid) return false
        if (username != other.username) return false
        if (email != other.email) return false
        if (emailVerified != other.emailVerified) return false
        if (premium != other.premium) return false
        if (subscription != other.subscription) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31 in the same order as equals; a null subscription
     * contributes 0.
     */
    override fun hashCode(): Int {
        var result = uid.hashCode()
        result = 31 * result + username.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + emailVerified.hashCode()
        result = 31 * result + premium.hashCode()
        result = 31 * result + (subscription?.hashCode() ?: 0)
        return result
    }

}
