/*
 * Shared logger for the editor code, tagged "ImageEditor".
 */
package image.editor

import app.log2.TaggedLogger

object EditorLog : TaggedLogger("ImageEditor")
