package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$attr {
  public static int ucrop_artv_ratio_title = 0x7f030462;

  public static int ucrop_artv_ratio_x = 0x7f030463;

  public static int ucrop_artv_ratio_y = 0x7f030464;

  public static int ucrop_aspect_ratio_x = 0x7f030465;

  public static int ucrop_aspect_ratio_y = 0x7f030466;

  public static int ucrop_circle_dimmed_layer = 0x7f030467;

  public static int ucrop_dimmed_color = 0x7f030468;

  public static int ucrop_frame_color = 0x7f030469;

  public static int ucrop_frame_stroke_size = 0x7f03046a;

  public static int ucrop_grid_color = 0x7f03046b;

  public static int ucrop_grid_column_count = 0x7f03046c;

  public static int ucrop_grid_row_count = 0x7f03046d;

  public static int ucrop_grid_stroke_size = 0x7f03046e;

  public static int ucrop_show_frame = 0x7f03046f;

  public static int ucrop_show_grid = 0x7f030470;

  public static int ucrop_show_oval_crop_frame = 0x7f030471;
}
