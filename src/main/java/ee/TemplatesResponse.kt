package ee

import app.template.dto.TemplateInfoDto
import com.google.gson.annotations.SerializedName

/** The template server's list of templates: {status, message, templates}. */
class TemplatesResponse(
    @SerializedName("status") val status: String?,
    @SerializedName("message") val message: String?,
    @SerializedName("templates") val templates: List<TemplateInfoDto>?
)
