package photoeditor.photoart.effect.photoedit.libtext;

public final class R$layout {
    public static int abc_item_font_list = 2131427371;
    public static int abc_view_adjust = 2131427401;
    public static int abc_view_adjust_color = 2131427402;
    public static int abc_view_adjust_shadow = 2131427403;
    public static int abc_view_colorgallery = 2131427410;
    public static int abc_view_edit_text = 2131427414;
}
