/*
 * Holds a log tag taken from SimplePhotoPickerView's simple class name.
 */
package app.postcover

import io.meltelor.ui.view.SimplePhotoPickerView

object PhotoPickerLogTag {
    val TAG: String = SimplePhotoPickerView::class.java.getSimpleName()
}
