package io.meltelor.core.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of labelled options of which one is selected; tapping an option selects it and reports its index.
 */
class SlideOptionsView : LinearLayout {

    interface Callback {
        fun onOptionSelected(index: Int)
    }

    private var callback: Callback? = null

    var selectedIndex: Int = 0
        private set

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        orientation = HORIZONTAL
    }

    /**
     * Shows [options] in order with the one at [selectedIndex] selected; the callback is not told.
     */
    fun setOptions(selectedIndex: Int, options: List<String>) {
        removeAllViews()
        options.forEachIndexed { index, label ->
            addView(TextView(context).apply {
                text = label
                gravity = Gravity.CENTER
                setBackgroundResource(io.meltelor.R.drawable.selector_accent_light)
                setOnClickListener { select(index, true) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        select(selectedIndex, false)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    private fun select(index: Int, notify: Boolean) {
        selectedIndex = index
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = i == index
        }
        if (notify) {
            callback?.onOptionSelected(index)
        }
    }
}
