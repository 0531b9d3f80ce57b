/*
 * Pairs an ad id with its JSON payload; the factory returns a private data class, so callers only
 * see the interface.
 */
package ads3

import org.json.JSONObject

interface ReadyAd {


    val id: String


    val data: JSONObject

    companion object Factory {

        fun create(id: String, data: JSONObject): ReadyAd = Ready(id, data)

    }

    private data class Ready(
        override val id: String,
        override val data: JSONObject
    ) : ReadyAd
}
