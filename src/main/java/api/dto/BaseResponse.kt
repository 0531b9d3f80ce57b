package api.dto

import com.google.gson.annotations.SerializedName

/**
 * Envelope of every backend reply: status "success" or an error status with a message.
 */
open class BaseResponse {
    @SerializedName("status")
    var status: String? = null

    @SerializedName("message")
    var message: String? = null

    /** Server time in seconds. */
    @SerializedName("timestamp")
    var timestamp: Long = 0
}
