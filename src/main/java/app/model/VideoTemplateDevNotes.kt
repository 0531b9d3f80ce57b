/*
 * Holds dev notes and cover references for one template, matched by id alone.
 */
package app.model

data class VideoTemplateDevNotes(
    val id: String,
    val devNotes: String,
    val devCoverFilename: String = "",
    val devCoverSceneId: String = ""
) {
    /**
     * Equality and hashCode use only id, so two notes for the same id match in sets and maps even
     * when their text or cover differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VideoTemplateDevNotes
        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "VideoTemplateDevNotes(id=$id, devNotes=$devNotes, devCoverFilename=$devCoverFilename, devCoverSceneId=$devCoverSceneId)"
    }
}
