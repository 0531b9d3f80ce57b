/*
 * Declares a BottomSheetBehavior subclass that adds no overrides; its companion helper just
 * returns BottomSheetBehavior.from for the view.
 */
package io.meltelor.create.ui.view

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class LockedBottomSheetBehavior<V : View> : BottomSheetBehavior<V>() {

    companion object {

        fun behaviorOf(view: View): BottomSheetBehavior<View> {
            return BottomSheetBehavior.from(view)
        }
    }

}
