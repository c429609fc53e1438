package config;

/**
 * Build settings of the ad setup.
 */
public final class AdConfig {
    /**
     * A mutable static, false by default. Readers see any change made while the app runs.
     */
    public static boolean isTest = false;

    private AdConfig() {
    }
}
