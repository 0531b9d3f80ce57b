/*
 * Declares read access to templates: one-shot loads through callbacks, a synchronous lookup by id,
 * and observable streams of template lists and bundle groups that callers subscribe to for
 * updates.
 */
package app.template

import io.reactivex.rxjava3.core.Observable
import app.model.Template
import app.model.TemplateBundle
import app.model.TemplateInfo

interface TemplateSource {
    fun loadScene(templateId: String, onComplete: (Template?) -> Unit)
    fun observeTemplates(): Observable<List<TemplateInfo>>
    fun loadTemplate(templateId: String, onComplete: (TemplateInfo?) -> Unit)
    fun observeBundles(): Observable<List<TemplateBundle>>
    fun loadBundle(bundleId: String, onComplete: (List<Template>) -> Unit)
    fun getTemplate(templateId: String): TemplateInfo?
    fun removeTemplate(templateId: String, onComplete: (Boolean) -> Unit)
}
