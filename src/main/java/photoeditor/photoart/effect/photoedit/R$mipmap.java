package photoeditor.photoart.effect.photoedit;

public final class R$mipmap {
    public static int ic_launcher = 2131558400;
    public static int ic_launcher_foreground = 2131558401;
}
