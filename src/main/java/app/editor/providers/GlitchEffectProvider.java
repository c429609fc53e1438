/*
 * Builds the ordered list of EffectFilter entries for glitch-style effects. The constructor loads
 * one shared bitmap from assets, then creates each filter with EffectFilter.EffectBuilder and
 * passes it to addEffect. addEffect assigns a key from the filter's position and attaches the
 * shared bitmap as its overlay. Each entry names either a shader data file in assets or a built-in
 * EffectType, never both, along with strength and intensity presets; several entries share a
 * MaterialGroup. Keys come from the list size, so inserting or reordering entries changes the key
 * of every effect that follows.
 */
package app.editor.providers;

import effects.EffectFilter;

import util.BitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.material.MaterialGroup;

public class GlitchEffectProvider {

    /**
     * Filled once in the constructor; getEffects returns this same list.
     */
    private List effects;
    /**
     * One bitmap loaded per provider and handed to every effect as its overlay.
     */
    private Bitmap groupIcon;

    public GlitchEffectProvider(Context context) {
        initEffects(context);
    }

    private void addEffect(EffectFilter filter) {
        // Keys follow insertion index, so the first effect gets G0 and the second G1. This line
        // must run before effects.add so that size still equals the new entry's index.
        filter.setKey("G" + effects.size());
        // initEffects loads groupIcon before the first addEffect call, so each effect receives the
        // loaded bitmap rather than the field's initial null.
        filter.setOverlay(groupIcon);
        effects.add(filter);
    }

    private void initEffects(Context context) {
        String iconPath = "file:///android_asset/glitch/group_icon.png";
        // Loaded before the list is created and before any effect is added, because addEffect
        // reads this field.
        groupIcon = BitmapLoader.load(context, iconPath);

        effects = new ArrayList();
        // Built with only a description, so every other setting stays at the builder's defaults;
        // it becomes key G0.
        addEffect(new EffectFilter.EffectBuilder().withDescription("Original").build());
        // RGB and GB set inverted together with strength 0.2 and intensity 0.4. The later RG and
        // RB entries repeat exactly these presets.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("RGB")
                .withShaderPath("file:///android_asset/glitch/glitch_rgb.data")
                .withInverted(true)
                .withStrength(0.2f)
                .withIntensity(0.4f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("GB")
                .withShaderPath("file:///android_asset/glitch/glitch_gb.data")
                .withInverted(true)
                .withStrength(0.2f)
                .withIntensity(0.4f)
                .build());
        // Glitch selects a built-in EffectType instead of a shader file. Every entry in this list
        // sets at most one of the two.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Glitch")
                .withType(EffectFilter.EffectType.GlitchCam)
                .withStrength(0.5f)
                .withIntensity(0.5f)
                .build());
        // Glitch L and Shake both pair half strength with full intensity 1.0, as keys G4 and G5.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Glitch L")
                .withShaderPath("file:///android_asset/glitch/glitch_glitch2.data")
                .withStrength(0.5f)
                .withIntensity(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Shake")
                .withShaderPath("file:///android_asset/glitch/glitch_shake.data")
                .withStrength(0.5f)
                .withIntensity(1.0f)
                .build());

        //材料分组 emboss
        MaterialGroup group6 = new MaterialGroup();
        // Emboss, Pixel, Sketch and Color Sketch each receive this one group object. As the
        // seventh through tenth effects added, they get keys G6 to G9.
        group6.setKey("glitch_group_emboss");
        group6.setLockOffset(4);

        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group6)
                .withDescription("Emboss")
                .withType(EffectFilter.EffectType.Emboss)
                .withStrength(0.3f)
                .withIntensity(0.3f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group6)
                .withDescription("Pixel")
                .withType(EffectFilter.EffectType.Pixel)
                .withStrength(0.4f)
                .withIntensity(0.2f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group6)
                .withDescription("Sketch")
                .withType(EffectFilter.EffectType.Sketch)
                .withStrength(0.7f)
                .withIntensity(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group6)
                .withDescription("Color Sketch")
                .withType(EffectFilter.EffectType.ColorSketch)
                .withStrength(0.7f)
                .withIntensity(1.0f)
                .build());
        // Droste is ungrouped and sets no intensity, so that value stays at the builder default;
        // it becomes G10.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Droste")
                .withShaderPath("file:///android_asset/glitch/glitch_droste.data")
                .withStrength(0.3f)
                .build());

        // BadTV, Moire, Frost and TV VHS share this group as keys G11 to G14.
        MaterialGroup group12 = new MaterialGroup();
        group12.setKey("glitch_group_bad_tv");
        group12.setLockOffset(4);

        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group12)
                .withDescription("BadTV")
                .withShaderPath("file:///android_asset/glitch/glitch_bad_tv.data")
                .withStrength(0.88f)
                .withIntensity(0.88f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group12)
                .withDescription("Moire")
                .withShaderPath("file:///android_asset/glitch/glitch_moire.data")
                .withStrength(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group12)
                .withDescription("Frost")
                .withShaderPath("file:///android_asset/glitch/glitch_frost.data")
                .withStrength(0.5f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group12)
                .withDescription("TV VHS")
                .withShaderPath("file:///android_asset/glitch/glitch_tv_vhs.data")
                .withStrength(1.0f)
                .build());
        // Swirl, key G15, sits between two groups with no availability set.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Swirl")
                .withType(EffectFilter.EffectType.Swirl)
                .withStrength(0.2f)
                .withIntensity(0.2f)
                .build());

        // ZoomBlur, MotionBlur, FishEye and Glitch II share this group as keys G16 to G19.
        MaterialGroup group18 = new MaterialGroup();
        group18.setKey("glitch_group_zoom_blur");
        group18.setLockOffset(4);

        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group18)
                .withDescription("ZoomBlur")
                .withType(EffectFilter.EffectType.ZoomBlur)
                .withStrength(0.5f)
                .withIntensity(0.8f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group18)
                .withDescription("MotionBlur")
                .withType(EffectFilter.EffectType.MotionBlur)
                .withStrength(0.5f)
                .withIntensity(0.9f)
                .build());
        // The description FishEye is paired with EffectType.BulgeDistortion. Text and type are set
        // independently, so changing one leaves the other as it is.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group18)
                .withDescription("FishEye")
                .withType(EffectFilter.EffectType.BulgeDistortion)
                .withStrength(0.5f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group18)
                .withDescription("Glitch II")
                .withShaderPath("file:///android_asset/glitch/glitch_glitch.data")
                .withStrength(1.0f)
                .build());
        // Negative, key G20, is ungrouped and uses full strength 1.0.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Negative")
                .withShaderPath("file:///android_asset/glitch/glitch_negative.data")
                .withStrength(1.0f)
                .build());

        // Monitor, Cartoon, WH and Flash share this group as keys G21 to G24.
        MaterialGroup group24 = new MaterialGroup();
        group24.setKey("glitch_group_monitor");
        group24.setLockOffset(4);

        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group24)
                .withDescription("Monitor")
                .withShaderPath("file:///android_asset/glitch/glitch_monitor.data")
                .withStrength(1.0f)
                .build());
        // Cartoon uses the SmoothToon type and is the only member of this group without a shader
        // file.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group24)
                .withDescription("Cartoon")
                .withType(EffectFilter.EffectType.SmoothToon)
                .withStrength(0.5f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group24)
                .withDescription("WH")
                .withShaderPath("file:///android_asset/glitch/glitch_wh.data")
                .withStrength(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group24)
                .withDescription("Flash")
                .withShaderPath("file:///android_asset/glitch/glitch_flash.data")
                .withStrength(1.0f)
                .build());
        // Dizzy, key G25, is ungrouped and, unlike most shader entries, also sets an intensity.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Dizzy")
                .withShaderPath("file:///android_asset/glitch/glitch_dizzy.data")
                .withStrength(0.3f)
                .withIntensity(0.5f)
                .build());

        // This group has five members, Wave through Thorn (keys G26 to G30), and is the only group
        // here with lock offset 5.
        MaterialGroup group30 = new MaterialGroup();
        group30.setKey("glitch_group_wave");
        group30.setLockOffset(5);

        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group30)
                .withDescription("Wave")
                .withShaderPath("file:///android_asset/glitch/glitch_wave.data")
                .withStrength(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group30)
                .withDescription("G Wave")
                .withShaderPath("file:///android_asset/glitch/glitch_g_wave.data")
                .withStrength(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group30)
                .withDescription("Soul")
                .withShaderPath("file:///android_asset/glitch/glitch_soul.data")
                .withStrength(0.3f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group30)
                .withDescription("ScanLine")
                .withShaderPath("file:///android_asset/glitch/glitch_scanlines.data")
                .withStrength(1.0f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withAvailability(group30)
                .withDescription("Thorn")
                .withShaderPath("file:///android_asset/glitch/glitch_thorn.data")
                .withStrength(1.0f)
                .build());

        // RG and RB reuse the inverted RGB and GB presets but come after all the groups, as keys
        // G31 and G32.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("RG")
                .withShaderPath("file:///android_asset/glitch/glitch_rg.data")
                .withInverted(true)
                .withStrength(0.2f)
                .withIntensity(0.4f)
                .build());
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("RB")
                .withShaderPath("file:///android_asset/glitch/glitch_rb.data")
                .withInverted(true)
                .withStrength(0.2f)
                .withIntensity(0.4f)
                .build());

        // Wobble is added last as G33, making 34 effects in total. Effects appended after it leave
        // every existing key unchanged.
        addEffect(new EffectFilter.EffectBuilder()
                .withEnabled(false)
                .withDescription("Wobble")
                .withShaderPath("file:///android_asset/glitch/glitch_wobble.data")
                .withStrength(1.0f)
                .build());
    }

    /**
     * Gets effects.
     *
     * @return the effects
     */
    public List getEffects() {
        // Returns the list built in the constructor; callers share it, so edits made through it
        // change what later callers see.
        return effects;
    }

}
