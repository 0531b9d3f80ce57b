/*
 * Exception subclass adding nothing beyond the message passed to Exception.
 */
package io.meltelor.exceptions

class TokenException(msg: String) : Exception(msg)
