/*
 * Supplies a set of creator flags together with a name for that set.
 */
package app.theme

import app.creator.CreatorFlags

interface ConfigSource {
    fun getConfigName(): String
    fun getConfig(): CreatorFlags
}
