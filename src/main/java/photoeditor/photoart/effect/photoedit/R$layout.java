package photoeditor.photoart.effect.photoedit;

public final class R$layout {
    public static int abc_activity_home = 2131427340;
    public static int abc_activity_setting = 2131427342;
    public static int abc_activity_share = 2131427343;
}
