/*
 * Adds bulk saving of templates to what a SceneSource offers.
 */
package app.template

import app.model.VideoTemplateInfo

interface VideoTemplateRepository: SceneSource {
    fun save(templates: List<VideoTemplateInfo>)
}
