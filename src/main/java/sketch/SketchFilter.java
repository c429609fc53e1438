/*
 * A GPU filter whose fragment shader reads each pixel's 3x3 neighbourhood, takes Sobel gradients
 * of luminance and darkens the pixel by the gradient length times edgeStrength. Uniform locations
 * are looked up in onInit; mono and strength are uploaded in onInitialized, the one-pixel step
 * whenever the output size changes, and the strength again on every setProgress. The mono choice
 * is fixed for the instance's life.
 */
package sketch;

import effect.EffectLayer;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Pencil sketch: dark lines where the brightness changes (Sobel edges). In grey (mono) the
 * paper is white; in colour the lines are drawn over the photo's own colours.
 * Progress 0..1 is the line strength 0..2.
 */
public class SketchFilter extends EffectLayer {

    /**
     * luminance mixes RGB with fixed weights; h compares the bottom row with the top, v the right
     * column with the left. Example: black above white gives h = 4, so with edgeStrength 1 paper
     * clamps to 0 (black), with 0.1 paper is 0.6. mix with mono 1 gives white paper, with 0 the
     * photo colour; alpha is kept.
     */
    private static final String SKETCH_FRAGMENT_SHADER = "" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "uniform float edgeStrength;\n" +
            "uniform float mono;\n" +
            "\n" +
            "float luminance(vec2 offset) {\n" +
            "    vec3 c = texture2D(inputImageTexture, textureCoordinate + offset * texelSize).rgb;\n" +
            "    return dot(c, vec3(0.2125, 0.7154, 0.0721));\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    float tl = luminance(vec2(-1.0, -1.0));\n" +
            "    float t = luminance(vec2(0.0, -1.0));\n" +
            "    float tr = luminance(vec2(1.0, -1.0));\n" +
            "    float l = luminance(vec2(-1.0, 0.0));\n" +
            "    float r = luminance(vec2(1.0, 0.0));\n" +
            "    float bl = luminance(vec2(-1.0, 1.0));\n" +
            "    float b = luminance(vec2(0.0, 1.0));\n" +
            "    float br = luminance(vec2(1.0, 1.0));\n" +
            "    float h = -tl - 2.0 * t - tr + bl + 2.0 * b + br;\n" +
            "    float v = -bl - 2.0 * l - tl + br + 2.0 * r + tr;\n" +
            "    float paper = 1.0 - clamp(length(vec2(h, v)) * edgeStrength, 0.0, 1.0);\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 base = mix(color.rgb, vec3(1.0), mono);\n" +
            "    gl_FragColor = vec4(base * paper, color.a);\n" +
            "}";

    private final boolean mono;
    private float edgeStrength = 1f;
    /**
     * Uniform handles, meaningful only after onInit has looked them up in the linked program.
     */
    private int texelSizeLocation;
    private int edgeStrengthLocation;
    private int monoLocation;

    public SketchFilter(boolean mono, Context context) {
        super(NO_FILTER_VERTEX_SHADER, SKETCH_FRAGMENT_SHADER);
        this.mono = mono;
    }

    @Override
    public void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
        edgeStrengthLocation = GLES20.glGetUniformLocation(getProgram(), "edgeStrength");
        monoLocation = GLES20.glGetUniformLocation(getProgram(), "mono");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // mono goes in as 1 or 0 so the shader's mix selects white or the photo colour without a
        // branch.
        setFloat(monoLocation, mono ? 1f : 0f);
        setFloat(edgeStrengthLocation, edgeStrength);
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // One texel in texture coordinates, so the shader's ±1 offsets land on the neighbouring
        // pixels; e.g. 1080 wide gives 1/1080.
        setFloatVec2(texelSizeLocation, new float[]{1f / width, 1f / height});
    }

    @Override
    public void setProgress(float progress) {
        // Progress 0.5 gives strength 1, where any gradient length of 1 or more turns the pixel
        // fully black; the field keeps the value so onInitialized can upload it again.
        edgeStrength = 2f * progress;
        setFloat(edgeStrengthLocation, edgeStrength);
    }
}
