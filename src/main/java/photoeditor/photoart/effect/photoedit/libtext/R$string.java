package photoeditor.photoart.effect.photoedit.libtext;

public final class R$string {
    public static int adjust_text_color = 2131755045;
    public static int txt_adjust_alpha = 2131755293;
    public static int txt_adjust_shadow = 2131755294;
    public static int txt_adjust_stroke = 2131755295;
}
