package effects;

public class AngleFilter extends Filter {
    private int angle = -1;

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

}
