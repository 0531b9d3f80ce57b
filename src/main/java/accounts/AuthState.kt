/*
 * Lists the authentication UI states as a sealed hierarchy. The flags are private, so callers see
 * only title and message. Both token-expiry states put the username in message, while ErrorState
 * puts its text in title.
 */
package accounts

sealed class AuthState(
        private val dismissible: Boolean = false,
        private val loading: Boolean = false,
        private val failed: Boolean = false,
        val title: String = "",
        val message: String = ""
) {

    object LoggedOutState : AuthState()
    object IdleState : AuthState()
    class TokenExpiredState(igUsername: String)
        : AuthState(failed = true, title = "Instagram access token expired",
            message = igUsername)
    class ReauthState(igUsername: String)
        : AuthState(failed = true, title = "Instagram access token expired",
        message = igUsername)
    object ExpiredState : AuthState(failed = true)
    object SuccessState : AuthState(dismissible = true)
    class ErrorState(message: String) : AuthState(failed = true, title = message)
}
