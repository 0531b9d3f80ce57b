package ee

import com.google.gson.annotations.SerializedName

/** The template server's reply to a send, update or "use" call: {status, message, id}. */
class TemplateResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("id") val id: String?
)
