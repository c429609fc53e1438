/*
 * Applies a small colour lookup table through a custom two-input shader, where the second input is
 * the table image set through the source. The filter keeps its intensity on the Java side so that
 * a value set before the GL program exists is pushed once initialisation finishes.
 */
package gl;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * A 64x64 lookup table (16 levels per channel, 4x4 tiles of 16x16); progress 0..1 is the mix
 * with the original.
 */
public class SmallEffect extends SourceEffect<SmallEffect.SmallLookupFilter> {

    public SmallEffect() {
        super(new SmallLookupFilter());
    }

    @Override
    public void setProgress(float progress) {
        filter.setIntensity(progress);
    }

    static class SmallLookupFilter extends GPUImageTwoInputFilter {

        /**
         * Blue scaled by 15 picks a tile; red and green pick a texel inside it, inset by half a
         * texel so samples hit texel centres. The floor and ceil tiles are blended by the
         * fraction, e.g. blue 0.5 gives 7.5, tiles 7 and 8 mixed equally, tile 7 being row 1,
         * column 3, x offset 0.75. The result is mixed with the original by intensity, keeping the
         * source alpha.
         */
        private static final String LOOKUP_16_FRAGMENT_SHADER = "" +
                "varying highp vec2 textureCoordinate;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp float intensity;\n" +
                "\n" +
                "highp vec2 tilePosition(highp float tile, highp vec4 color) {\n" +
                "    highp float row = floor(tile / 4.0);\n" +
                "    highp float column = tile - row * 4.0;\n" +
                "    return vec2(column * 0.25 + 0.5 / 64.0 + (0.25 - 1.0 / 64.0) * color.r,\n" +
                "                row * 0.25 + 0.5 / 64.0 + (0.25 - 1.0 / 64.0) * color.g);\n" +
                "}\n" +
                "\n" +
                "void main()\n" +
                "{\n" +
                "    highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
                "    highp float blue = color.b * 15.0;\n" +
                "    lowp vec4 low = texture2D(inputImageTexture2, tilePosition(floor(blue), color));\n" +
                "    lowp vec4 high = texture2D(inputImageTexture2, tilePosition(ceil(blue), color));\n" +
                "    lowp vec4 looked = mix(low, high, fract(blue));\n" +
                "    gl_FragColor = mix(color, vec4(looked.rgb, color.a), intensity);\n" +
                "}";

        private int intensityLocation;
        /**
         * Starts at 1, the full lookup with none of the original.
         */
        private float intensity = 1f;

        SmallLookupFilter() {
            super(LOOKUP_16_FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            // The uniform location exists only once the program is linked in the superclass init.
            intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            // Pushes the stored value, which may have been set before the location was known.
            setIntensity(intensity);
        }

        void setIntensity(float intensity) {
            this.intensity = intensity;
            // GPUImage's setFloat queues the uniform write to run on the next draw, so this may be
            // called off the GL thread.
            setFloat(intensityLocation, intensity);
        }
    }
}
