package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$layout {
  public static int abc_activity_multi_photo_selector = 0x7f0b000d;

  public static int abc_activity_single_photo_selector = 0x7f0b0010;

  public static int abc_activity_vip = 0x7f0b0012;

  public static int abc_crop_view = 0x7f0b0017;

  public static int abc_dialog_rate = 0x7f0b0019;

  public static int abc_dialog_saving_no_ad = 0x7f0b001a;

  public static int abc_dilaog_back_large = 0x7f0b001c;

  public static int abc_dilaog_back_small = 0x7f0b001d;

  public static int abc_dilaog_saving_large = 0x7f0b001e;

  public static int abc_dilaog_saving_small = 0x7f0b001f;

  public static int abc_item_adjust_list = 0x7f0b0021;

  public static int abc_item_bg_indicator_list = 0x7f0b0022;

  public static int abc_item_bg_list = 0x7f0b0023;

  public static int abc_item_blur_list = 0x7f0b0024;

  public static int abc_item_blur_type_list = 0x7f0b0025;

  public static int abc_item_border_color_list = 0x7f0b0026;

  public static int abc_item_bucket_list = 0x7f0b0027;

  public static int abc_item_filter_list = 0x7f0b002a;

  public static int abc_item_frame_list = 0x7f0b002c;

  public static int abc_item_glitch_list = 0x7f0b002d;

  public static int abc_item_graffiti_color_list = 0x7f0b002e;

  public static int abc_item_indicator_list = 0x7f0b002f;

  public static int abc_item_multi_photo_list = 0x7f0b0030;

  public static int abc_item_pager = 0x7f0b0031;

  public static int abc_item_pager_download = 0x7f0b0032;

  public static int abc_item_photo_list = 0x7f0b0033;

  public static int abc_item_ratio_list = 0x7f0b0034;

  public static int abc_item_selected_photo_list = 0x7f0b0035;

  public static int abc_item_sticker_indicator_list = 0x7f0b0036;

  public static int abc_item_sticker_list = 0x7f0b0037;

  public static int abc_layout_count_seek_bar = 0x7f0b0039;

  public static int abc_layout_count_shadow_seek_bar = 0x7f0b003a;

  public static int abc_view_admob_back_native = 0x7f0b004c;

  public static int abc_view_admob_home_native = 0x7f0b004d;

  public static int abc_view_admob_share_native = 0x7f0b004e;

  public static int abc_view_cut = 0x7f0b0053;

  public static int abc_view_func_bg = 0x7f0b0059;

  public static int abc_view_func_blur = 0x7f0b005a;

  public static int abc_view_func_border = 0x7f0b005b;

  public static int abc_view_func_filter = 0x7f0b005c;

  public static int abc_view_func_frame = 0x7f0b005d;

  public static int abc_view_func_glitch = 0x7f0b005e;

  public static int abc_view_func_graffiti = 0x7f0b005f;

  public static int abc_view_func_ratio = 0x7f0b0060;

  public static int abc_view_func_single_photo_edit = 0x7f0b0061;

  public static int abc_view_func_square_adjust = 0x7f0b0062;

  public static int abc_view_func_sticker = 0x7f0b0064;
}
