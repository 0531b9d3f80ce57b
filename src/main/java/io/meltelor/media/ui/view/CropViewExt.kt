/*
 * Wraps the uCrop view so touch interception can be toggled: while blockTouches is true, it claims
 * every touch stream before its children see it.
 */
package io.meltelor.media.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.yalantis.ucrop.view.UCropView

class CropViewExt : UCropView {

    /**
     * Read on each intercept call, so a change applies from the next touch event.
     */
    var blockTouches = false

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return blockTouches
    }

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
