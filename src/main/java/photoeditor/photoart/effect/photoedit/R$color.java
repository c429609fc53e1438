package photoeditor.photoart.effect.photoedit;

public final class R$color {
    public static int colorAccent = 2131034163;
    public static int colorPrimary = 2131034164;
    public static int colorPrimaryDark = 2131034165;
    public static int ic_launcher_background = 2131034234;
    public static int setting_txt_color = 2131034878;
    public static int transparent = 2131034888;
}
