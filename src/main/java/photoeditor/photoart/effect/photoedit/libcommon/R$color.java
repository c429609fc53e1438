package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$color {
  public static int alpha_white = 0x7f05001b;

  public static int black_ripple_color = 0x7f050022;

  public static int color_default_crop_frame = 0x7f050036;

  public static int color_default_crop_grid = 0x7f050037;

  public static int color_default_dimmed = 0x7f050038;

  public static int func_view_bg_color = 0x7f050077;

  public static int main_ad_color = 0x7f050217;

  public static int main_color_black = 0x7f050218;

  public static int main_color_dark_gray = 0x7f050219;

  public static int main_color_red = 0x7f05021a;

  public static int sticker_pager_bg_color = 0x7f0502ff;

  public static int transparent = 0x7f050308;

  public static int ucrop_color_crop_background = 0x7f050309;

  public static int ucrop_color_default_crop_frame = 0x7f05030a;

  public static int ucrop_color_default_crop_grid = 0x7f05030b;

  public static int ucrop_color_default_dimmed = 0x7f05030c;

  public static int ucrop_color_default_logo = 0x7f05030d;

  public static int ucrop_color_progress_wheel_line = 0x7f05030e;

  public static int ucrop_color_statusbar = 0x7f05030f;

  public static int ucrop_color_toolbar = 0x7f050310;

  public static int ucrop_color_toolbar_widget = 0x7f050311;

  public static int ucrop_color_widget = 0x7f050312;

  public static int ucrop_color_widget_active = 0x7f050313;

  public static int ucrop_color_widget_background = 0x7f050314;

  public static int ucrop_color_widget_text = 0x7f050315;

  public static int white = 0x7f050316;

  public static int white_ripple_color = 0x7f050317;
}
