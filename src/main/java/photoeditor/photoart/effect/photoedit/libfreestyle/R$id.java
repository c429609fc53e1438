package photoeditor.photoart.effect.photoedit.libfreestyle;

public final class R$id {
  public static int border_color_list = 2131230827;
  public static int bottom_bar = 2131230829;
  public static int bottom_collage_scroll_view = 2131230831;
  public static int bottom_freestyle_items_container = 2131230833;
  public static int bottom_func_view_container = 2131230834;
  public static int btn_back = 2131230846;
  public static int btn_background = 2131230847;
  public static int btn_blur = 2131230848;
  public static int btn_border = 2131230849;
  public static int btn_confirm = 2131230861;
  public static int btn_draw = 2131230868;
  public static int btn_filter = 2131230873;
  public static int btn_frame = 2131230875;
  public static int btn_glitch = 2131230880;
  public static int btn_ratio = 2131230888;
  public static int btn_save = 2131230893;
  public static int btn_sticker = 2131230904;
  public static int btn_text = 2131230907;
  public static int freestyle_view = 2131231037;
  public static int instaTextView3 = 2131231070;
  public static int loading_indicator_view = 2131231111;
  public static int root = 2131231235;
  public static int seekbar_change_border_width = 2131231282;
  public static int single_photo_edit_view_container = 2131231302;
  public static int top_bar = 2131231377;
  public static int txt_name = 2131231403;
  public static int view_loading = 2131231433;
  public static int view_status_bg = 2131231440;
}
