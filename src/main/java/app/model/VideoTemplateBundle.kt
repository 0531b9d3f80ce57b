/*
 * Groups a list of template infos under a bundle; only the list and id are exposed.
 */
package app.model

data class VideoTemplateBundle(
        private val id: String,
        private val name: String,
        private val target: String,
        val list: List<VideoTemplateInfo>
) {

    companion object

    fun getId(): String {
        return id
    }
}
