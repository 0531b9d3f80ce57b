/*
 * Reports whether an operation succeeded, together with a message.
 */
package crypto

interface ResultCallback {
  fun onResult(success: Boolean, message: String)
}
