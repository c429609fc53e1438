package photoeditor.photoart.effect.photoedit.libtext;

public final class R$drawable {
    public static int abc_selector_text_tab_adjust = 2131165393;
    public static int abc_selector_text_tab_close = 2131165394;
    public static int abc_selector_text_tab_keyboard = 2131165395;
    public static int abc_selector_text_tab_text = 2131165396;
    public static int abc_sticker_delete = 2131165435;
    public static int abc_sticker_mirror = 2131165436;
    public static int abc_sticker_zoom = 2131165437;
    public static int abc_text_tab_adjust_n = 2131165447;
    public static int abc_text_tab_adjust_s = 2131165448;
    public static int abc_text_tab_close_n = 2131165449;
    public static int abc_text_tab_close_s = 2131165450;
    public static int abc_text_tab_keyborad_n = 2131165451;
    public static int abc_text_tab_keyborad_s = 2131165452;
    public static int abc_text_tab_text_n = 2131165453;
    public static int abc_text_tab_text_s = 2131165454;
}
