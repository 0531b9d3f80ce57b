/*
 * Plain Exception subclass; it holds a message and no other data.
 */
package io.meltelor.exceptions

class TokenExpiredException(msg: String) : Exception(msg)
