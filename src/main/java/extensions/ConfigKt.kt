/*
 * Reads optional members from a Gson JsonObject, returning the caller's fallback when the member
 * is absent.
 */
package extensions

import com.google.gson.JsonObject

fun JsonObject.getBooleanOr(memberName: String, fallback: Boolean = false): Boolean {
    // fallback is returned whenever has(memberName) is false.
    return if (has(memberName)) get(memberName).asBoolean else fallback
}

/**
 * Unlike getBooleanOr, this fallback has no default value, so every caller must pass one.
 */
fun JsonObject.getIntOr(memberName: String, fallback: Int): Int {
    return if (has(memberName)) get(memberName).asInt else fallback
}
