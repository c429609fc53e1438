package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$dimen {
  public static int activity_horizontal_margin = 0x7f060051;

  public static int common_bottom_func_view_height = 0x7f06005c;

  public static int default_crop_frame_stoke_width = 0x7f060065;

  public static int default_crop_grid_stoke_width = 0x7f060066;

  public static int filter_icon_height = 0x7f06009d;

  public static int filter_icon_width = 0x7f06009e;

  public static int libui_barmainview_title_txtsize = 0x7f0600ab;

  public static int libui_barview_bottom_margin = 0x7f0600ac;

  public static int libui_bottom_title_bar_height = 0x7f0600ad;

  public static int libui_cancel_icon_width = 0x7f0600ae;

  public static int libui_func_bar_height = 0x7f0600af;

  public static int libui_ok_icon_width = 0x7f0600b0;

  public static int text_h2 = 0x7f06031c;

  public static int ucrop_default_crop_frame_stoke_width = 0x7f060326;

  public static int ucrop_default_crop_grid_stoke_width = 0x7f060327;

  public static int ucrop_default_crop_rect_corner_touch_area_line_length = 0x7f060328;

  public static int ucrop_default_crop_rect_corner_touch_threshold = 0x7f060329;

  public static int ucrop_default_crop_rect_min_size = 0x7f06032a;

  public static int ucrop_height_crop_aspect_ratio_text = 0x7f06032b;

  public static int ucrop_height_divider_shadow = 0x7f06032c;

  public static int ucrop_height_horizontal_wheel_progress_line = 0x7f06032d;

  public static int ucrop_height_wrapper_controls = 0x7f06032e;

  public static int ucrop_height_wrapper_states = 0x7f06032f;

  public static int ucrop_margin_horizontal_wheel_progress_line = 0x7f060330;

  public static int ucrop_margit_top_widget_text = 0x7f060331;

  public static int ucrop_padding_crop_frame = 0x7f060332;

  public static int ucrop_progress_size = 0x7f060333;

  public static int ucrop_size_dot_scale_text_view = 0x7f060334;

  public static int ucrop_size_wrapper_rotate_button = 0x7f060335;

  public static int ucrop_text_size_widget_text = 0x7f060336;

  public static int ucrop_width_horizontal_wheel_progress_line = 0x7f060337;

  public static int vip_continue_btn_margin = 0x7f06033a;

  public static int vip_features_describe_margin = 0x7f06033b;

  public static int vip_top_banner_width = 0x7f06033c;
}
