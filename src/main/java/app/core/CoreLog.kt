/*
 * Shared logger for core code, built as a TaggedLogger with the tag "Core".
 */
package app.core

import app.log2.TaggedLogger

object CoreLog: TaggedLogger("Core")
