/*
 * Groups the fetched templates, bundles and video templates into one value.
 */
package app.model

data class TemplateDataCollection(
    val templates: List<TemplateInfo>,
    val bundles: List<TemplateBundle>,
    val videoTemplates: List<VideoTemplateInfo>)
