package app.config

import app.log2.TaggedLogger

/**
 * Logger fixed to the "Meltelor" tag, usable directly as a singleton object.
 */
object MeltelorLog : TaggedLogger("Meltelor")
