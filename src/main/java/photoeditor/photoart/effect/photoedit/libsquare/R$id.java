package photoeditor.photoart.effect.photoedit.libsquare;

public final class R$id {
  public static int bottom_bar = 2131230829;
  
  public static int bottom_func_view_container = 2131230834;
  
  public static int bottom_makeup_scroll_view = 2131230835;
  
  public static int bottom_square_items_container = 2131230836;
  
  public static int btn_adjust = 2131230844;
  
  public static int btn_back = 2131230846;
  
  public static int btn_background = 2131230847;
  
  public static int btn_blur = 2131230848;
  
  public static int btn_border = 2131230849;
  
  public static int btn_center_inside = 2131230857;
  
  public static int btn_confirm = 2131230861;
  
  public static int btn_crop = 2131230864;
  
  public static int btn_draw = 2131230868;
  
  public static int btn_edit = 2131230869;
  
  public static int btn_filter = 2131230873;
  
  public static int btn_flip = 2131230874;
  
  public static int btn_frame = 2131230875;
  
  public static int btn_full = 2131230878;
  
  public static int btn_glitch = 2131230880;
  
  public static int btn_mirror = 2131230882;
  
  public static int btn_original = 2131230885;
  
  public static int btn_save = 2131230893;
  
  public static int btn_scale = 2131230895;
  
  public static int btn_sticker = 2131230904;
  
  public static int btn_text = 2131230907;
  
  public static int btn_zoom_in = 2131230915;
  
  public static int btn_zoom_out = 2131230916;
  
  public static int edit_content = 2131231000;
  
  public static int instaTextView3 = 2131231070;
  
  public static int loading_indicator_view = 2131231111;
  
  public static int root = 2131231235;
  
  public static int textView = 2131231357;
  
  public static int top_bar = 2131231377;
  
  public static int txt_name = 2131231403;
  
  public static int txt_original = 2131231408;
  
  public static int view_loading = 2131231433;
  
  public static int view_original = 2131231436;
  
  public static int view_square = 2131231439;
  
  public static int view_status_bg = 2131231440;
}
