/*
 * Read-only view of the application's crash flag and its latest stored message.
 */
package app.core

interface AppConfig {
    fun isCrashed(): Boolean
    fun getLastMessage(): String
}
