/*
 * Template bundle holding its list of templates plus a derived cache key.
 */
package app.model

data class TemplateBundle(
    val id: String,
    val name: String,
    val coverUrl: String,
    private val target: String,
    val list: List<TemplateInfo>) {

    /**
     * For example, id "abc" gives "templates_bundle_abc".
     */
    val cacheKey: String
        get() = CACHE_KEY_TEMPLATES_BUNDLE + id

    companion object {
        private const val CACHE_KEY_TEMPLATES_BUNDLE = "templates_bundle_"
    }
}
