package photoeditor.photoart.effect.photoedit.libeffect;

public final class R$string {
    public static int cutout_no_body_tip = 2131755093;
}
