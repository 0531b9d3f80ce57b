/*
 * Holds a log tag taken from SimplePhotoSelectView's simple class name.
 */
package app.postcover

import io.meltelor.ui.view.SimplePhotoSelectView

object PhotoSelectLogTag {
    val TAG: String = SimplePhotoSelectView::class.java.getSimpleName()
}
