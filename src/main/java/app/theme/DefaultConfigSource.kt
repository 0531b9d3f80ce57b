/*
 * A ConfigSource whose flags and label can both be replaced after construction. The name reads as
 * an empty string until setLabel is called.
 */
package app.theme

import app.creator.CreatorFlags

class DefaultConfigSource(
    private var config: CreatorFlags,
) : ConfigSource {

    private var label: String = ""

    override fun getConfig(): CreatorFlags = config

    override fun getConfigName(): String = label

    fun setLabel(label: String) {
        this.label = label
    }

    fun setConfig(config: CreatorFlags) {
        this.config = config
    }
}
