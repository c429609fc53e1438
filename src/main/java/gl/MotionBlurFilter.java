package gl;

import app.filter.HorizontalBlurFilter;

/**
 * Motion blur along the horizontal, the app's directional blur.
 */
public class MotionBlurFilter extends HorizontalBlurFilter {
}
