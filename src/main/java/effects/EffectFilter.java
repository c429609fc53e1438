/*
 * Produces an effected copy of a bitmap by building an EffectLayer for the chosen EffectType and
 * running it through BitmapFilters.apply. process is the entry point: it either reuses the last
 * output or hands applyEffect to a background thread, which builds the layer with createFilter,
 * sets its progress, stores the result in output and posts the callback to the main thread. The
 * input and output fields form a one-entry cache shared by process, applyEffect and clear.
 * EffectBuilder fills in one instance through chained setters.
 */
package effects;

import util.ThreadUtil;

import sketch.SketchFilter;

import gl.BulgeFilter;
import effect.EffectLayer;
import gl.EmbossFilter;
import gl.GaussianBlurFilter;
import gl.MosaicEffect;
import gl.MotionBlurFilter;
import gl.SmoothToonFilter;
import gl.SwirlFilter;
import gl.ZoomBlurFilter;

import app.util.AssetReader;
import imaging.BitmapFilters;

import app.filter.GlitchFilter;
import app.filter.ShaderToyFilter;
import app.material.MaterialGroup;

import android.content.Context;
import android.graphics.Bitmap;

public class EffectFilter extends Filter {

    /**
     * Shader is the only constant that reads shaderPath; each other constant maps to one fixed
     * layer class in createFilter.
     */
    public enum EffectType {Shader, Emboss, Pixel, SmoothToon, Swirl, ZoomBlur, MotionBlur, GaussianBlur, GlitchCam, Sketch, ColorSketch, BulgeDistortion}

    private EffectType type = EffectType.Shader;
    /**
     * Used as the layer's starting progress in createFilter; applyEffect then overwrites that
     * progress.
     */
    private float offset;
    /**
     * When above zero this wins over strength as the progress; at zero or below, strength is used.
     */
    private float intensity;
    private float strength = 1f;
    private boolean inverted;
    private String shaderPath;
    private Bitmap overlay;
    /**
     * Last result, kept so a repeated call with the same input Bitmap can skip recomputation.
     */
    private Bitmap output;
    /**
     * Last bitmap passed to process, compared by reference to decide whether output is still
     * usable.
     */
    private Bitmap input;

    private void deliver(ProcessCallback callback) {
        callback.onResult(output);
    }

    private void applyEffect(Context context, Bitmap bitmap, ProcessCallback callback) {
        EffectLayer filter = createFilter(context);
        if (filter != null) {
            float intensity = getIntensity();
            // Example: intensity 0 and strength 1 gives progress 1; intensity 0.4 gives progress
            // 0.4 whatever strength is.
            filter.setProgress(intensity <= 0 ? getStrength() : intensity);
            output = BitmapFilters.apply(bitmap, filter);
        } else {
            // With no layer the input bitmap itself becomes the output, so callers may receive the
            // same object they passed in.
            output = bitmap;
        }
        if (callback != null) {
            // The posted deliver reads the output field when it runs on the main thread, not the
            // local result.
            ThreadUtil.runOnMain(() -> deliver(callback));
        }
    }

    public void setStrength(float strength) {
        this.strength = strength;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
    }

    public void setType(EffectType type) {
        this.type = type;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public void setShaderPath(String shaderPath) {
        this.shaderPath = shaderPath;
    }

    /**
     * Dropping both fields forces the next process call to recompute even for the same bitmap.
     */
    public void clear() {
        output = null;
        input = null;
    }

    public void process(Context context, Bitmap bitmap, ProcessCallback callback) {
        // Reference comparison, so a different Bitmap object with identical pixels still counts as
        // new input.
        boolean sameInput = input == bitmap;
        input = bitmap;
        // Recomputes when nothing is cached yet or the bitmap changed; otherwise the cached output
        // is reused.
        if (output == null || !sameInput) {
            ThreadUtil.runInBackground(() -> applyEffect(context, bitmap, callback));
        } else {
            if (callback != null) {
                // On the cached path the callback runs at once on the caller's thread, unlike the
                // background path, which posts it to the main thread.
                callback.onResult(output);
            }
        }
    }

    public Bitmap getOverlay() {
        return overlay;
    }

    public float getStrength() {
        return strength;
    }

    /**
     * Builds a new layer on every call and seeds its progress with offset; a null type would fail
     * in the switch before any layer is built.
     */
    public EffectLayer createFilter(Context context) {
        EffectLayer effect = null;
        if (type == EffectType.Shader) {
            // Reads the shader source from the app's assets on each call through resolveShader.
            effect = new ShaderToyFilter(resolveShader(context));
        } else {
            switch (type) {
                case Emboss:
                    effect = new EmbossFilter();
                    break;
                case Pixel:
                    effect = new MosaicEffect();
                    break;
                case Swirl:
                    effect = new SwirlFilter();
                    break;
                case ZoomBlur:
                    effect = new ZoomBlurFilter();
                    break;
                case BulgeDistortion:
                    effect = new BulgeFilter();
                    break;
                case MotionBlur:
                    effect = new MotionBlurFilter();
                    break;
                case GaussianBlur:
                    effect = new GaussianBlurFilter();
                    break;
                case SmoothToon:
                    effect = new SmoothToonFilter();
                    break;
                case GlitchCam:
                    effect = new GlitchFilter();
                    break;
                case Sketch:
                    // Sketch passes true to SketchFilter and ColorSketch passes false; both also
                    // receive the context.
                    effect = new SketchFilter(true, context);
                    break;
                case ColorSketch:
                    effect = new SketchFilter(false, context);
                    break;
            }
        }
        if (effect != null) {
            effect.setProgress(getOffset());
        }
        return effect;
    }

    public float getIntensity() {
        return intensity;
    }

    public float getOffset() {
        return offset;
    }

    public String resolveShader(Context context) {
        return AssetReader.readAsset(context, getShaderPath());
    }

    public String getShaderPath() {
        return shaderPath;
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setOverlay(Bitmap overlay) {
        this.overlay = overlay;
    }

    public interface ProcessCallback {
        void onResult(Bitmap result);
    }

    public static class EffectBuilder {
        private EffectFilter build;

        /**
         * Defaults the filter to the Shader type, not inverted; strength stays 1 from the field
         * initializer.
         */
        public EffectBuilder() {
            build = new EffectFilter();
            build.setType(EffectType.Shader);
            build.setInverted(false);
        }

        /**
         * Returns the same instance each time, so with calls made after build still change a
         * filter already handed out.
         */
        public EffectFilter build() {
            return build;
        }

        public EffectBuilder withStrength(float strength) {
            build.setStrength(strength);
            return this;
        }

        public EffectBuilder withInverted(boolean inverted) {
            build.setInverted(inverted);
            return this;
        }

        public EffectBuilder withType(EffectType type) {
            build.setType(type);
            return this;
        }

        public EffectBuilder withIntensity(float intensity) {
            build.setIntensity(intensity);
            return this;
        }

        public EffectBuilder withEnabled(boolean enabled) {
            build.setEnabled(enabled);
            return this;
        }

        public EffectBuilder withDescription(String description) {
            build.setDescription(description);
            return this;
        }

        public EffectBuilder withAvailability(MaterialGroup availability) {
            build.setAvailability(availability);
            return this;
        }

        public EffectBuilder withShaderPath(String shaderPath) {
            build.setShaderPath(shaderPath);
            return this;
        }
    }
}
