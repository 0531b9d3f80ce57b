/*
 * Callback the post cover editor calls when it closes.
 */
package app.postcover

interface InternalStateController {
    fun close()
}
