/*
 * Exception subclass that carries only the message it is given.
 */
package io.meltelor.exceptions

class AuthException(message: String) : Exception(message)
