package ee

import app.template.dto.VideoTemplateInfoDto
import com.google.gson.annotations.SerializedName

/** The template server's list of video templates: {status, message, templates}. */
class VideoTemplatesResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("templates") val templates: List<VideoTemplateInfoDto>?
)
