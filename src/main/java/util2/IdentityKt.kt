/*
 * Two extension functions that each return their receiver unchanged.
 */
package util2

fun <T> T.identity() = this

fun <T> T.passThrough() = this
