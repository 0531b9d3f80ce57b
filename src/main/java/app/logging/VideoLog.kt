package app.logging

import app.log2.TaggedLogger

/**
 * Logger of the video tools (frame extraction); every call uses the same fixed tag.
 */
object VideoLog : TaggedLogger("Video")
