package accounts

/**
 * State of the posts sync with the linked Instagram account, as PostRepository publishes it.
 */
sealed class SyncState {
    object IdleState : SyncState()
    object NoConnectionState : SyncState()
    object SyncingState : SyncState()
    object FinishedState : SyncState()
    data class TokenExpiredState(val username: String) : SyncState()
    data class TokenErrorState(val username: String) : SyncState()
    data class ErrorState(val message: String) : SyncState()
}
