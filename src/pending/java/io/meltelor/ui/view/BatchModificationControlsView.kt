/*
 * Provides a MotionLayout control panel for a uCrop GestureCropImageView, with aspect-ratio chips,
 * a rotation wheel with straighten and 90° buttons, and a scale wheel, and three mode buttons that
 * switch between them. Assigning gestureCropImageView registers transformListener, which writes
 * the live angle and scale into the text views, and then picks the starting mode. Wheel and button
 * input goes back to the image as postRotate or zoom calls, usually followed by
 * setImageToWrapCropBounds. Views are looked up through findViewCached. Done and Cancel reset the
 * controls before notifying the ActionListener.
 */
package io.meltelor.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.yalantis.ucrop.model.AspectRatio
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.widget.AspectRatioTextView
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView
import io.meltelor.R
import io.meltelor.image.editor.view.GHorizontalWheelView
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Listens for clicks on the three mode buttons and on Done and Cancel, and ignores any click on a
 * view that is already selected.
 */
class BatchModificationControlsView : MotionLayout, View.OnClickListener {

    enum class WidgetState {
        CROP, ROTATE, SCALE
    }

    var onActionClickListener: ActionListener? = null

    private val accentColor = ContextCompat.getColor(context, R.color.colorAccent)


    /**
     * A null value removes the listener from the current view before dropping it. A non-null value
     * attaches the listener and calls syncWidgetState, so the layout must already be inflated.
     */
    var gestureCropImageView: GestureCropImageView? = null
        set(value) {
            if (value == null) {
                field?.setTransformImageListener(null)
                field = null
            } else {
                field = value
                value.setTransformImageListener(transformListener)
                syncWidgetState()
            }
        }

    /**
     * Read by setAllowedGestures by position: 0 is SCALE, 1 is ROTATE and 2 is ALL.
     */
    private val gestureModes = arrayOf(
        GestureMode.SCALE,
        GestureMode.ROTATE,
        GestureMode.ALL
    )

    private val aspectRatioViews = ArrayList<AspectRatioTextView>()

    /**
     * Created on first use by findViewCached.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Two density-independent pixels converted to pixels, so a density of 3 gives 6 px.
     */
    private val margin = (resources.displayMetrics.density * 2).toInt()

    /**
     * Only the rotate and scale callbacks update the UI. The load callbacks do nothing.
     */
    private val transformListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
        }

        override fun onLoadFailure(e: Exception) {
        }

        override fun onRotate(currentAngle: Float) {
            updateAngleText(currentAngle)
        }

        override fun onScale(currentScale: Float) {
            updateScaleText(currentScale)
        }
    }

    /**
     * The layout is inflated into this view before setupViews, because setupViews looks up ids
     * from that layout.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        View.inflate(context, R.layout.view_controls_modification, this)
        setupViews()
    }

    private fun setupViews() {
        (findViewCached(R.id.btnCancel) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.btnDone) as LinearLayout).setOnClickListener(this)

        // The order matters: index 2 is the "original" entry, which has a 0:0 ratio, and both
        // setupViews and resetControls select it by that hard-coded index.
        val res = ArrayList<AspectRatio>().apply {
            add(AspectRatio(null, 1f, 1f))
            add(AspectRatio(null, 3f, 4f))
            add(
                AspectRatio(
                    resources.getString(R.string.original).uppercase(
                        Locale.getDefault()
                    ), 0f, 0f
                )
            )
            add(AspectRatio(null, 3f, 2f))
            add(AspectRatio(null, 16f, 9f))

        }
        // One LayoutParams object is shared by every chip. Width 0 with weight 1 splits the row
        // equally, and the height becomes 42 dp, so a density of 2 gives 84 px.
        val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT)
        lp.bottomMargin = margin
        lp.topMargin = margin
        lp.height = (resources.displayMetrics.density * 42).toInt()
        lp.weight = 1f

        res.forEach { ratio ->
            aspectRatioViews += AspectRatioTextView(context).apply {
                setActiveColor(accentColor)
                setAspectRatio(ratio)
                setTextColor(Color.WHITE)
                (findViewCached(R.id.viewAspectRatio) as LinearLayout).addView(this, lp)
            }
        }
        // The "original" ratio is selected by default.
        aspectRatioViews[2].isSelected = true
        aspectRatioViews[2].setTextColor(accentColor)

        // The listener captures the chip itself (it) rather than using the clicked view v.
        aspectRatioViews.forEach {
            it.setOnClickListener(object : OnClickListener {
                override fun onClick(v: View) {
                    gestureCropImageView?.apply {
                        // The selected state is read before the selection is updated below, so
                        // getAspectRatio receives the chip's previous state.
                        targetAspectRatio = (it as AspectRatioTextView).getAspectRatio(it.isSelected)
                    }
                    gestureCropImageView?.setImageToWrapCropBounds()

                    // Clicking the chip that is already selected reapplies its ratio but leaves
                    // the highlight unchanged.
                    if (!(it as AspectRatioTextView).isSelected) {
                        aspectRatioViews.forEach { r ->
                            if (r == it) {
                                r.isSelected = true
                                r.setTextColor(accentColor)
                            } else {
                                r.isSelected = false
                                r.setTextColor(Color.WHITE)
                            }
                        }
                    }

                }

            })
        }

        (findViewCached(R.id.wheelRotate) as GHorizontalWheelView).setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // Scroll distance is divided by 42 to get degrees, so a delta of 84 rotates the
                // image by 2°.
                gestureCropImageView?.postRotate(delta / 42)
            }

            override fun onScrollEnd() {
                // When the drag ends, the image is fitted back inside the crop bounds.
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                // Stops running animations so they don't fight the drag that is starting.
                gestureCropImageView?.cancelAllAnimations()
            }
        })
        (findViewCached(R.id.wheelRotate) as GHorizontalWheelView).setMiddleLineColor(accentColor)
        (findViewCached(R.id.btnStraighten) as FrameLayout).setOnClickListener { straightenImage() }
        (findViewCached(R.id.btnRotate90) as FrameLayout).setOnClickListener { rotateImage(90) }

        (findViewCached(R.id.wheelScale) as GHorizontalWheelView).setScrollingListener(object : HorizontalProgressWheelView.ScrollingListener {
            override fun onScroll(delta: Float, totalDistance: Float) {
                // Each unit of scroll changes the scale by 1/15000 of the scale range. For
                // example, with max 10 and min 1, a delta of 100 adds 0.06. With no crop view
                // attached everything falls back to 0 and the zoom calls are skipped.
                val maxScale = (gestureCropImageView?.maxScale ?: 0f)
                val scaleAmount = (maxScale - (gestureCropImageView?.minScale ?: 0f)) / 15000
                val newScale = (gestureCropImageView?.currentScale ?: 0f) + scaleAmount * delta
                // The sign of delta picks the direction; a delta of 0 goes to zoomOutImage.
                if (delta > 0) {
                    gestureCropImageView?.zoomInImage(newScale)
                } else {
                    gestureCropImageView?.zoomOutImage(newScale)
                }


            }

            override fun onScrollEnd() {
                gestureCropImageView?.setImageToWrapCropBounds()
            }

            override fun onScrollStart() {
                gestureCropImageView?.cancelAllAnimations()
            }
        })

        (findViewCached(R.id.tvScale) as TextView).setTextColor(accentColor)
        (findViewCached(R.id.wheelScale) as GHorizontalWheelView).setMiddleLineColor(accentColor)

        (findViewCached(R.id.btnAspectRatioMode) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.btnScaleMode) as LinearLayout).setOnClickListener(this)
        (findViewCached(R.id.btnRotateMode) as LinearLayout).setOnClickListener(this)
    }


    /**
     * Rotating by the negative of the current angle brings the angle back to 0, for example -12.5°
     * becomes a +12.5° rotation.
     */
    private fun straightenImage() {
        gestureCropImageView?.postRotate(-(gestureCropImageView?.currentAngle ?: 0f))
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    /**
     * Only resets the UI: the "original" chip is reselected and the labels show "0.0°" and "0".
     * The image transform is not touched here.
     */
    private fun resetControls() {
        aspectRatioViews.forEach {
            it.isSelected = false
            it.setTextColor(Color.WHITE)
        }
        aspectRatioViews[2].isSelected = true
        aspectRatioViews[2].setTextColor(accentColor)

        updateAngleText(0f)
        updateScaleText(0f)
    }

    private fun rotateImage(degree: Int) {
        gestureCropImageView?.postRotate(degree.toFloat())
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    /**
     * Opens in CROP mode when the aspect-ratio mode button is visible, and in SCALE mode
     * otherwise.
     */
    private fun syncWidgetState() {
        if ((findViewCached(R.id.btnAspectRatioMode) as LinearLayout).isVisible) {
            setWidgetState(WidgetState.CROP)
        } else {
            setWidgetState(WidgetState.SCALE)
        }
    }

    /**
     * tab indexes gestureModes, so a value outside 0..2 throws. ALL enables both scaling and
     * rotation.
     */
    private fun setAllowedGestures(tab: Int) {
        gestureCropImageView?.setScaleEnabled(
            gestureModes[tab] == GestureMode.ALL ||
                    gestureModes[tab] == GestureMode.SCALE
        )

        gestureCropImageView?.setRotateEnabled(
            gestureModes[tab] == GestureMode.ALL ||
                    gestureModes[tab] == GestureMode.ROTATE
        )
    }

    private fun updateAngleText(value: Float) {
        val view = findViewCached(R.id.tvRotateAngle) as TextView?
        if (view != null) {
            // Locale.US keeps a dot as the decimal separator, so 12.34 is shown as "12.3°".
            view.text = String.format(Locale.US, "%.1f°", value)
        }
    }

    private fun updateScaleText(value: Float) {
        val view = findViewCached(R.id.tvScale) as TextView?
        if (view != null) {
            // Converts the scale to a truncated percentage, so 1.505 is shown as "150".
            view.text = String.format(Locale.US, "%d", (value * 100).toInt())
        }
    }

    /**
     * Marks exactly one mode button as selected and shows only that mode's controls and label.
     */
    private fun setWidgetState(state: WidgetState) {
        (findViewCached(R.id.btnAspectRatioMode) as LinearLayout).isSelected = state == WidgetState.CROP
        (findViewCached(R.id.btnRotateMode) as LinearLayout).isSelected = state == WidgetState.ROTATE
        (findViewCached(R.id.btnScaleMode) as LinearLayout).isSelected = state == WidgetState.SCALE

        (findViewCached(R.id.viewAspectRatio) as LinearLayout).isVisible = state == WidgetState.CROP
        // The non-null assertions require the layout to contain these two container ids.
        findViewCached(R.id.viewRotateControls)!!.isVisible = state == WidgetState.ROTATE
        findViewCached(R.id.viewScaleControls)!!.isVisible = state == WidgetState.SCALE
        (findViewCached(R.id.tvScale) as TextView).isVisible = state == WidgetState.SCALE
        (findViewCached(R.id.tvRotateAngle) as TextView).isVisible = state == WidgetState.ROTATE

        // Indexes into gestureModes: 0 allows scaling only, 2 allows all gestures.
        when (state) {
            WidgetState.ROTATE -> setAllowedGestures(2)
            WidgetState.SCALE -> setAllowedGestures(0)
            // Crop mode also limits gestures to scaling, the same as scale mode.
            WidgetState.CROP -> setAllowedGestures(0)
        }
    }

    /**
     * Results are stored by id. A null result is stored too but is looked up again on the next
     * call, because the code only trusts non-null cache entries.
     */
    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var v = viewCache!![viewId]
        if (v == null) {
            v = findViewById<View>(viewId)
            viewCache!![viewId] = v
        }

        return v
    }

    /**
     * Selected mode buttons return early, so choosing the current mode again does not re-run
     * setWidgetState.
     */
    override fun onClick(v: View) {
        if (v.isSelected) {
            return
        }

        when (v.id) {
            R.id.btnAspectRatioMode -> setWidgetState(WidgetState.CROP)
            R.id.btnRotateMode -> setWidgetState(WidgetState.ROTATE)
            R.id.btnScaleMode -> setWidgetState(WidgetState.SCALE)
            R.id.btnDone -> {
                resetControls()
                onActionClickListener?.onDone()
            }
            R.id.btnCancel -> {
                resetControls()
                // Resets the target ratio to 0, the same value that the "original" chip carries,
                // so the crop view drops any chosen ratio.
                gestureCropImageView?.setTargetAspectRatio(0f)
                onActionClickListener?.onCancel()
            }
        }
    }

    enum class GestureMode {
        NONE, SCALE, ROTATE, ALL
    }

    /**
     * Both callbacks are called only after resetControls has run.
     */
    interface ActionListener {
        fun onDone()
        fun onCancel()
    }

}
