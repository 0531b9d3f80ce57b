/*
 * Extends the template source with persisting a batch of template records.
 */
package app.template

import app.model.TemplateInfo

interface TemplateStore : TemplateSource {
    fun saveTemplates(templates: List<TemplateInfo>)
}
