/*
 * Runs a fragment shader supplied by the caller behind a fixed pass-through vertex shader and
 * feeds it the intensity, iTime and iResolution uniforms. onInit looks up their locations and
 * onInitialized uploads the stored values. After that, setProgress drives iTime directly.
 */
package app.filter;

import effect.EffectLayer;

import android.opengl.GLES20;

public class ShaderToyFilter extends EffectLayer {

    private int intensityLocation;
    private float intensity = 1.0f;

    private int timeLocation;
    private float time;

    private int resolutionLocation;
    private float[] resolution = new float[]{1.0f,1.0f,1.0f};


    /**
     * These setters are private, so outside code cannot change intensity or resolution; they stay
     * at 1.0 and (1, 1, 1).
     */
    private void setIntensity(float intensity) {
        this.intensity = intensity;
        setFloat(intensityLocation,intensity);
    }

    private void setTime(float time) {
        this.time = time;
        setFloat(timeLocation,time);
    }

    /**
     * Stores the array reference itself, not a copy of it.
     */
    private void setResolution(float[] resolution) {
        this.resolution = resolution;
        setFloatVec3(resolutionLocation,resolution);
    }

    /**
     * src must be a complete fragment shader. A uniform it does not declare gets location -1 from
     * glGetUniformLocation.
     */
    public ShaderToyFilter(String src){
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
            "}",src);
    }


    @Override
    public void onInit() {
        super.onInit();

        intensityLocation=GLES20.glGetUniformLocation(getProgram(),"intensity");
        timeLocation=GLES20.glGetUniformLocation(getProgram(),"iTime");
        resolutionLocation=GLES20.glGetUniformLocation(getProgram(),"iResolution");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();

        setIntensity(intensity);
        setTime(time);
        setResolution(resolution);
    }

    @Override
    public void setProgress(float progress) {
        // Progress is passed to iTime unchanged, so progress 0.5 means a time of 0.5.
        setTime(progress);
    }
}
