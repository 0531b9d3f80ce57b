/*
 * Immutable session option; the external complete fragment defaults to off.
 */
package app.creator

data class CreatorSessionParams(val useExternalCompleteFragment: Boolean = false)
