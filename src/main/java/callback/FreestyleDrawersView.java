package callback;

/**
 * Crop-bounds listener of the crop image view: the aspect ratio its crop bounds should take
 * (the overlay follows it). Not the freestyle editor's drawers view.
 */
public interface FreestyleDrawersView {
    void onCropAspectRatioChanged(float cropRatio);
}
