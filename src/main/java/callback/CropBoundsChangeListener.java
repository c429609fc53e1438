package callback;

/**
 * Crop-bounds listener of the crop image view: the aspect ratio its crop bounds should take
 * (the overlay follows it).
 */
public interface CropBoundsChangeListener {
    /**
     * Implementers get only the ratio, not the crop bounds.
     */
    void onCropAspectRatioChanged(float cropRatio);
}
