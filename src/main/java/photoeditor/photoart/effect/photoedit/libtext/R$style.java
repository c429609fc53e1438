package photoeditor.photoart.effect.photoedit.libtext;

public final class R$style {
    public static int style_switch = 2131821666;
}
