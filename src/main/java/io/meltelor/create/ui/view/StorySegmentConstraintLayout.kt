package io.meltelor.create.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Root of one story segment item (view_story_segment_item).
 */
class StorySegmentConstraintLayout : ConstraintLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    /** A width of this fraction of the width offered (0: as laid out), e.g. for the list's spacers. */
    private var customAspectWidth = 0f

    fun setCustomAspectWidth(aspect: Float) {
        customAspectWidth = aspect
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) = super.onMeasure(
        if (customAspectWidth > 0) MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthMeasureSpec) * customAspectWidth).toInt(),
            MeasureSpec.EXACTLY) else widthMeasureSpec, heightMeasureSpec)
}
