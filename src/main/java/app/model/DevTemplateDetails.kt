package app.model

/**
 * Data class to hold template details for dev mode display
 */
data class DevTemplateDetails(
    val id: String,
    val name: String,
    val bundleId: String,
    val bundleName: String,
    val type: String,
    val sequence: Int,
    val premium: Int,
    val published: Int,
    val hashtags: String?,
    val previewFilename: String,
    val minAppVersion: String
) {
}
