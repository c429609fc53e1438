package photoeditor.photoart.effect.photoedit;

public final class R$style {
    public static int AppTheme = 2131820556;
    public static int FullScreenTheme = 2131820833;
    public static int HomeActivityTheme = 2131820834;
}
