package auth

/**
 * Denotes the current state of authentication.
 */
sealed class AuthenticationState (
    private val authenticated: Boolean = false,
    private val busy: Boolean = false,
    private val label: String = ""
) {

    /**
     * Only the class name is exposed.
     */
    override fun toString(): String {
        // Log lines show only the object name, e.g. "SignedOut -> SigningIn". Nested states read
        // as "Anonymous" or "Permanent" without their SignedIn parent.
        return javaClass.simpleName
    }

    /**
     * Before authentication has taken place
     *
     * This state is used as the default
     */
    object SignedOut : AuthenticationState()

    /**
     * While a sign-in is in progress
     */
    object SigningIn : AuthenticationState(
        busy = true,
    )

    /**
     * Whilst signed in, in different circumstances
     */
    sealed class SignedIn : AuthenticationState(authenticated = true) {

        /**
         * We're signed in as an anonymous user.
         */
        object Anonymous : SignedIn()

        /**
         * We're signed in as a permanent user.
         */
        object Permanent : SignedIn()

    }

}
