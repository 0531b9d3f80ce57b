/*
 * Declares MediaLog as a single object that passes a fixed tag to TaggedLogger.
 */
package app.settings2

import app.log2.TaggedLogger

object MediaLog : TaggedLogger("AcmeMedia")
