package effects;

public class IntensityFilter extends Filter {
    private int intensity = -1;
    private boolean intensitySet;

    public int getIntensity() {
        return intensity;
    }

    public void setIntensity(int intensity) {
        this.intensity = intensity;
        this.intensitySet = true;
    }

}
