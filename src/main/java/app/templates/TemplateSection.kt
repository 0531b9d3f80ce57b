/*
 * Defines the kinds of section TemplateSectionAdapter shows; the type passed to the base
 * constructor is the view type there, where 0 is the header holder and 1 to 3 are template rows.
 */
package app.templates

import app.model.TemplateBundle
import app.model.TemplateInfo
import app.model.VideoTemplateInfo

// type is also used as the view type in TemplateSectionAdapter
sealed class TemplateSection(val id: String?, val type: Int, val title: String?) {
    class StoriesSection(
        id: String,
        title: String,
        val templates: List<TemplateInfo>,
        private val templatesPreview: List<TemplateInfo>
    ) : TemplateSection(id, 1, title)

    class PostTemplatesSection(
        id: String,
        title: String,
        val templates: List<TemplateInfo>,
        private val templatesPreview: List<TemplateInfo>
    ) : TemplateSection(id, 3, title)

    class ReelsSection(
        id: String,
        title: String,
        val videoTemplates: List<VideoTemplateInfo>,
        private val videoTemplatesPreview: List<VideoTemplateInfo>
    ) : TemplateSection(id, 1, title)

    /**
     * No id, no title and type 0; its templates can only be set from inside the class.
     */
    class BundleSection protected constructor(
    ) : TemplateSection(null, 0, null) {
        var templates: List<TemplateBundle>? = null
            private set
    }
}
