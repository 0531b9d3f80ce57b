package app.cloudsync

import app.log2.TaggedLogger

/**
 * Shared logger whose entries all carry the "Cloud" tag, used throughout CloudSyncController.
 */
object CloudLogger : TaggedLogger("Cloud")
