package filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The adjust panel's white balance step (GPUImage's white balance filter).
 */
public class WhiteBalanceParam extends GPUImageWhiteBalanceFilter {

    /**
     * -100..100: cooler..warmer, as a colour temperature of 2000..8000 K (5000 K is neutral).
     */
    public void setWhiteBalance(float whiteBalance) {
        // For example, 50 gives 6500 K. Values outside -100..100 are not clamped.
        setTemperature(5000f + 30f * whiteBalance);
    }
}
