package transform

import kotlin.math.roundToInt

data class Transform(
    var x: Float = 0f,
    var y: Float = 0f,
    var width: Int = 0,
    var height: Int = 0,
    var aspect: Float = 1f,
    var aspectLocked: Boolean = false,
    var rotation: Float = 0f,
    var rotationX: Float = 0f,
    var rotationY: Float = 0f,
    var adjustOnlyWidth: Boolean = false,
    var scaleFactor: Float = 1f
) {
    /**
     * Scales by newScaleFactor / scaleFactor and rounds, so going from factor 1 to 2 doubles x,
     * y, width and height. Other fields are copied unchanged.
     */
    fun scale(newScaleFactor: Float): Transform {
        val scaleFactorCurrent = newScaleFactor / scaleFactor
        return copy(
            (x * scaleFactorCurrent).roundToInt().toFloat(),
            (y * scaleFactorCurrent).roundToInt().toFloat(),
            (width * scaleFactorCurrent).roundToInt(),
            (height * scaleFactorCurrent).roundToInt(),
            scaleFactor = newScaleFactor
        )
    }

    companion object {
        fun createDefault(): Transform {
            return Transform()
        }

    }

    /**
     * Only position and size count here. Rotation, aspect and scaleFactor are ignored.
     */
    fun isEmpty(): Boolean {
        return x == 0f && y == 0f && width == 0 && height == 0
    }

}
