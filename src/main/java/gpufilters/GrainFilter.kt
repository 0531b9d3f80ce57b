/*
 * A GPUImage filter that adds film grain. The strength is kept in a field and in the shader's
 * grain uniform, whose location is found once the program is built.
 */
package gpufilters

import android.opengl.GLES20
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter

/**
 * Film grain: adds per-pixel noise of the given strength (0 = none).
 */
class GrainFilter(private var grain: Float = 0f) : GPUImageFilter(NO_FILTER_VERTEX_SHADER, GRAIN_FRAGMENT_SHADER) {

    private var grainLocation = 0

    override fun onInit() {
        super.onInit()
        grainLocation = GLES20.glGetUniformLocation(program, "grain")
    }

    override fun onInitialized() {
        super.onInitialized()
        // Sends the stored strength, including the constructor's value, to the shader after setup.
        setGrain(grain)
    }

    fun setGrain(grain: Float) {
        this.grain = grain
        setFloat(grainLocation, grain)
    }

    companion object {
        /**
         * noise returns a value in 0..1 from the texture coordinate alone, so the pattern is the
         * same on every frame. Centred and scaled, grain 0.2 moves each colour channel by up to
         * 0.1 either way before clamping to 0..1.
         */
        const val GRAIN_FRAGMENT_SHADER = """
            varying highp vec2 textureCoordinate;
            uniform sampler2D inputImageTexture;
            uniform lowp float grain;
            highp float noise(highp vec2 co) {
                return fract(sin(dot(co, vec2(12.9898, 78.233))) * 43758.5453);
            }
            void main() {
                lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);
                highp float n = (noise(textureCoordinate) - 0.5) * grain;
                gl_FragColor = vec4(clamp(color.rgb + n, 0.0, 1.0), color.a);
            }"""
    }
}
