/*
 * Blurs the input image along x with a fixed 50-tap box filter whose sample spacing scales with
 * one blurSize value. The constructor supplies both shaders and stores the starting size, and
 * onInit finds the blurSize uniform in the compiled program. onInitialized uploads the stored size
 * through that location. setProgress and external callers both go through setBlurSize, which
 * updates the field and the uniform together, so a later onInitialized call sends the most recent
 * size rather than the constructor's.
 */
package app.filter;

import effect.EffectLayer;

import android.opengl.GLES20;

public class HorizontalBlurFilter extends EffectLayer {


    /**
     * Location of the blurSize uniform, found in onInit from the current program. The field holds
     * Java's default 0 until onInit assigns it.
     */
    private int blurSizeLocation;
    /**
     * Last requested blur scale, kept so that onInitialized can upload it. A value of 1.0 puts
     * 0.001 texture units between neighbouring taps.
     */
    private float blurSize;

    /**
     * Uses a scale of 1.0, the same value setProgress produces at progress 0.4 (2.5 * 0.4 = 1.0).
     */
    public HorizontalBlurFilter() {
        this(1.0f);
    }

    /**
     * Any float is accepted. A value of 0 puts all 50 taps on the same point, so the source colour
     * comes back unchanged. A negative value mirrors the tap pattern, so the 25-step side falls to
     * the left.
     */
    public HorizontalBlurFilter(float blurSize) {

        // The fragment shader sums 50 samples along x: the centre, 25 steps to the right and 24 to
        // the left. Each sample is weighted 1/50, so the weights total 1.0 and overall brightness
        // is kept. One step is 1/500 * 0.5 * blurSize texture units. With blurSize 1.0 that is
        // 0.001, so the samples span from x - 0.024 to x + 0.025.
        super("" +
                        "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "" +
                        "varying highp vec2 textureCoordinate;\n" +
                        "\n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        "\n" +
                        "uniform highp vec2 blurCenter;\n" +
                        "uniform highp float blurSize;\n" +
                        "\n" +
                        "void main()\n" +
                        "{\n" +
                        "    // TODO: Do a more intelligent scaling based on resolution here\n" +
                        "    highp vec2 samplingOffset = 1.0/500.0 * vec2(0.5,0.0) * blurSize;\n" +
                        "    highp float pixelWeight=1.0/50.0;\n" +
                        "    lowp vec4 fragmentColor = texture2D(inputImageTexture, textureCoordinate)                 * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (1.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (2.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (3.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (4.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (5.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (6.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (7.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (8.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (9.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (10.0 * samplingOffset))* pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (11.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (12.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (13.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (14.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (15.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (16.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (17.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (18.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (19.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (20.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (21.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (22.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (23.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (24.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate + (25.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (1.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (2.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (3.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (4.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (5.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (6.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (7.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (8.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (9.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (10.0 * samplingOffset))* pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (11.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (12.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (13.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (14.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (15.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (16.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (17.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (18.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (19.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (20.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (21.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (22.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (23.0 * samplingOffset)) * pixelWeight;\n" +
                        "    fragmentColor += texture2D(inputImageTexture, textureCoordinate - (24.0 * samplingOffset)) * pixelWeight;\n" +
                        "    gl_FragColor = fragmentColor;\n" +
                        "}\n");
        // The value is only stored here, not uploaded; onInitialized sends it once the uniform
        // location is known.
        this.blurSize = blurSize;
    }

    @Override
    public void onInit() {
        super.onInit();
        // The name must match the blurSize uniform in the fragment shader; a name the program does
        // not have makes glGetUniformLocation return -1.
        blurSizeLocation = GLES20.glGetUniformLocation(getProgram(), "blurSize");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Calling setBlurSize instead of setFloat directly keeps the field and the uniform at the
        // same value.
        setBlurSize(blurSize);
    }

    @Override
    public void setProgress(float progress) {
        // Progress maps linearly onto blur scale. Progress 0 gives no blur, 0.4 gives the default
        // 1.0, and 1.0 gives 2.5, which is a step of 0.0025 and a span from x - 0.06 to x +
        // 0.0625.
        setBlurSize(2.5f*progress);
    }

    public void setBlurSize(float blurSize) {
        // Keeps the field in step with the uniform, so that onInitialized, which reads the field,
        // sends the latest value.
        this.blurSize = blurSize;
        setFloat(blurSizeLocation,blurSize);
    }
}
