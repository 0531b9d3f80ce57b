/*
 * A GPUImage filter that shifts colour warmth through the shader's temperature uniform. The
 * uniform is found after the program is built and is set from the stored value once setup ends.
 */
package gpufilters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Warmth in -1..1: positive values warm (more red, less blue), negative values cool.
 */
class TemperatureFilter(private var temperature: Float = 0f) :
    GPUImageFilter(NO_FILTER_VERTEX_SHADER, TEMPERATURE_FRAGMENT_SHADER) {

    private var temperatureLocation = 0

    override fun onInit() {
        super.onInit()
        temperatureLocation = GLES20.glGetUniformLocation(program, "temperature")
    }

    override fun onInitialized() {
        super.onInitialized()
        setTemperature(temperature)
    }

    fun setTemperature(temperature: Float) {
        this.temperature = temperature
        setFloat(temperatureLocation, temperature)
    }

    companion object {
        /**
         * shift is temperature times 0.1. At 0.5, red gains 0.05 and blue loses 0.05, each clamped
         * to 0..1. Green and alpha pass through unchanged.
         */
        const val TEMPERATURE_FRAGMENT_SHADER = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform lowp float temperature;
            void main() {
                lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
                lowp float shift = temperature * 0.1;
                gl_FragColor = vec4(clamp(color.r + shift, 0.0, 1.0), color.g, clamp(color.b - shift, 0.0, 1.0), color.a);
            }"""
    }
}
