/*
 * Holds eight image paths, layers 1 to 8, and one opacity value for a multi-layer filter. Each
 * loadLayerN method reads its path through the matching getter at call time and loads it with
 * BitmapLoader, so a later setLayerNPath changes what the next load returns. This class caches no
 * bitmaps and does not combine the layers; it only stores the paths and loads single layers for
 * callers.
 */
package effects;

import util.BitmapLoader;

import android.content.Context;
import android.graphics.Bitmap;

public class MultiLayerFilter extends Filter {

    /**
     * Each path stays null until its setter is called, and a load then passes that null path to
     * BitmapLoader.
     */
    private String layer1;
    private String layer2;
    private String layer5;
    private String layer3;
    private String layer4;
    private String layer6;
    private String layer7;
    private String layer8;

    /**
     * Defaults to 0 until setOpacity is called; this class only stores and returns it.
     */
    private float opacity;

    /**
     * Goes back to BitmapLoader on each call, so callers that need the bitmap repeatedly should
     * keep the result themselves.
     */
    public Bitmap loadLayer7(Context context) {
        return BitmapLoader.load(context, getLayer7Path());
    }

    public String getLayer7Path() {
        return layer7;
    }

    public void setLayer6Path(String layer6Path) {
        this.layer6 = layer6Path;
    }

    public void setLayer8Path(String layer8Path) {
        this.layer8 = layer8Path;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setLayer2Path(String layer2Path) {
        this.layer2 = layer2Path;
    }

    public void setLayer1Path(String layer1Path) {
        this.layer1 = layer1Path;
    }

    public void setLayer4Path(String layer4Path) {
        this.layer4 = layer4Path;
    }

    public void setLayer3Path(String layer3Path) {
        this.layer3 = layer3Path;
    }

    public void setLayer5Path(String layer5Path) {
        this.layer5 = layer5Path;
    }

    public void setLayer7Path(String layer7Path) {
        this.layer7 = layer7Path;
    }

    public Bitmap loadLayer6(Context context) {
        return BitmapLoader.load(context, getLayer6Path());
    }

    public String getLayer6Path() {
        return layer6;
    }

    public Bitmap loadLayer8(Context context) {
        return BitmapLoader.load(context, getLayer8Path());
    }

    public String getLayer8Path() {
        return layer8;
    }

    public float getOpacity() {
        return opacity;
    }

    public Bitmap loadLayer2(Context context) {
        return BitmapLoader.load(context, getLayer2Path());
    }

    public String getLayer2Path() {
        return layer2;
    }

    public Bitmap loadLayer1(Context context) {
        return BitmapLoader.load(context, getLayer1Path());
    }

    public String getLayer1Path() {
        return layer1;
    }

    public Bitmap loadLayer4(Context context) {
        return BitmapLoader.load(context, getLayer4Path());
    }

    public String getLayer4Path() {
        return layer4;
    }

    public Bitmap loadLayer3(Context context) {
        return BitmapLoader.load(context, getLayer3Path());
    }

    public String getLayer3Path() {
        return layer3;
    }

    public Bitmap loadLayer5(Context context) {
        return BitmapLoader.load(context, getLayer5Path());
    }

    public String getLayer5Path() {
        return layer5;
    }

}
