package photoeditor.photoart.effect.photoedit.libcollage;

public final class R$id {
    public static int bottom_bar = 2131230829;
    public static int bottom_collage_items_container = 2131230830;
    public static int bottom_collage_scroll_view = 2131230831;
    public static int bottom_func_view_container = 2131230834;
    public static int btn_adjust = 2131230844;
    public static int btn_back = 2131230846;
    public static int btn_background = 2131230847;
    public static int btn_blur = 2131230848;
    public static int btn_confirm = 2131230861;
    public static int btn_draw = 2131230868;
    public static int btn_filter = 2131230873;
    public static int btn_frame = 2131230875;
    public static int btn_glitch = 2131230880;
    public static int btn_save = 2131230893;
    public static int btn_scale = 2131230895;
    public static int btn_sticker = 2131230904;
    public static int btn_template = 2131230906;
    public static int btn_text = 2131230907;
    public static int collage_view = 2131230943;
    public static int ic_inner = 2131231056;
    public static int ic_outter = 2131231057;
    public static int icon = 2131231058;
    public static int instaTextView3 = 2131231070;
    public static int list_template = 2131231106;
    public static int loading_indicator_view = 2131231111;
    public static int root = 2131231235;
    public static int seekbar_change_inner_frame = 2131231283;
    public static int seekbar_change_outer_frame = 2131231284;
    public static int single_photo_edit_view_container = 2131231302;
    public static int top_bar = 2131231377;
    public static int touch_mask_view = 2131231379;
    public static int txt_name = 2131231403;
    public static int view_loading = 2131231433;
    public static int view_status_bg = 2131231440;
}
