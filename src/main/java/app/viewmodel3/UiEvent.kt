package app.viewmodel3

import app.remote.ErrorInfo
import io.meltelor.model.Board
import io.meltelor.model.Post

/**
 * This class represents an abstract sealed class hierarchy for UI events.
 */
sealed class UiEvent {

    /**
     * Root of the feedback events.
     */
    sealed class FeedbackEvent : UiEvent() {

        /**
         * Show loading indicator event.
         */
        object ShowLoading : FeedbackEvent()

        /**
         * Dismiss event.
         */
        object Dismiss : FeedbackEvent()

        /**
         * Show error event data.
         */
        class ShowAlert(val alertMessage: ErrorInfo) : FeedbackEvent()

        /**
         * UsernameSelected event data.
         */
        class UsernameSelected(val username: String) : FeedbackEvent()

        /**
         * Progress update event data.
         */
        class ProgressUpdate(val enabled: Boolean, val count: Int) : FeedbackEvent()

        /**
         * Class representing a ToggleLoading event. Contains a visible property to indicate whether the loading
         * indicator should be visible or not.
         */
        class ToggleLoading(val visible: Boolean) : FeedbackEvent()
    }

    /**
     * Represents the sealed class hierarchy for loaded events.
     * Subclasses of this class represent different types of loaded events.
     */
    sealed class LoadedEvent : UiEvent() {

        /**
         * Represents an event where a board is loaded.
         *
         * @property board The loaded board.
         */
        class BoardLoaded(val board: Board) : LoadedEvent()

        /**
         * Represents a PostsLoaded event which contains a list of loaded Post objects.
         *
         * @param items The list of loaded Post objects.
         * @property items The list of loaded Post objects.
         */
        class PostsLoaded(val items: List<Post>) : LoadedEvent()
    }

    /**
     * This sealed class represents the navigation events that can occur in the application.
     */
    sealed class NavigationEvent : UiEvent() {
        /**
         * The "Navigate Up" event.
         */
        object NavigateUp : NavigationEvent()

        /**
         * The "Navigate Home" event.
         */
        object NavigateHome : NavigationEvent()

        /**
         * The "Navigate Back" event.
         */
        object NavigateBack : NavigationEvent()

        /**
         * The "Navigate close" event.
         */
        object NavigateClose : NavigationEvent()

        /**
         * The "Navigate retry" event.
         */
        object NavigateRetry : NavigationEvent()

        /**
         * The "Navigate to login" event.
         */
        object NavigateToLogin : NavigationEvent()
    }

    /**
     * What the planner screen shows about its board.
     */
    sealed class Screen : UiEvent() {
        class AccessTokenExpired(val accountName: String) : Screen()

        object AppUpdateAvailable : Screen()

        class ShowError(val error: ErrorInfo) : Screen()

        class BoardInactive(val isInactive: Boolean, val postCount: Int) : Screen()

        class EmptyState(val isEmpty: Boolean) : Screen()

        object NotAvailable : Screen()
    }

    /**
     * New content for the planner screen.
     */
    sealed class Content : UiEvent() {
        class BoardChanged(val board: Board) : Content()

        class PostsUpdated(val posts: List<Post>) : Content()
    }

    /**
     * One-off orders to the planner screen.
     */
    sealed class Command : UiEvent() {
        object ClearSelection : Command()

        object FinishActionMode : Command()

        object IntentConsumed : Command()

        object ScrollToTop : Command()

        object ResetList : Command()

        object PostsLoaded : Command()
    }
}
