package photoeditor.photoart.effect.photoedit.libtext;

public final class R$id {
    public static int basic_color_layout = 2131230819;
    public static int basic_shadow_layout = 2131230820;
    public static int btn_bottom_adjust = 2131230850;
    public static int btn_bottom_close = 2131230851;
    public static int btn_bottom_keyboard = 2131230852;
    public static int btn_bottom_text = 2131230853;
    public static int button_basic_Stroke = 2131230919;
    public static int button_basic_shadow_switch = 2131230920;
    public static int button_basic_stroke_switch = 2131230921;
    public static int button_right_bottom_shadow = 2131230922;
    public static int color_gallery_view = 2131230945;
    public static int editText1 = 2131230999;
    public static int edit_layout = 2131231001;
    public static int font_list = 2131231032;
    public static int font_name = 2131231033;
    public static int gallery = 2131231041;
    public static int linearLayout1 = 2131231098;
    public static int linear_layout = 2131231099;
    public static int list_layout = 2131231104;
    public static int pointer = 2131231219;
    public static int seekBar1 = 2131231276;
    public static int stoke_color_gallery_view = 2131231329;
    public static int textView1 = 2131231358;
    public static int text_basic_layout = 2131231359;
    public static int txt_lock_flag_view = 2131231402;
}
