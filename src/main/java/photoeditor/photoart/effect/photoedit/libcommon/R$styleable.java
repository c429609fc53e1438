package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$styleable {
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_title=0;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_x=1;
    public static int ucrop_AspectRatioTextView_ucrop_artv_ratio_y=2;
    public static int ucrop_UCropView_ucrop_aspect_ratio_x=0;
    public static int ucrop_UCropView_ucrop_aspect_ratio_y=1;
    public static int ucrop_UCropView_ucrop_circle_dimmed_layer=2;
    public static int ucrop_UCropView_ucrop_dimmed_color=3;
    public static int ucrop_UCropView_ucrop_frame_color=4;
    public static int ucrop_UCropView_ucrop_frame_stroke_size=5;
    public static int ucrop_UCropView_ucrop_grid_color=6;
    public static int ucrop_UCropView_ucrop_grid_column_count=7;
    public static int ucrop_UCropView_ucrop_grid_row_count=8;
    public static int ucrop_UCropView_ucrop_grid_stroke_size=9;
    public static int ucrop_UCropView_ucrop_show_frame=10;
    public static int ucrop_UCropView_ucrop_show_grid=11;
    public static int ucrop_UCropView_ucrop_show_oval_crop_frame=12;
    public static int[] ucrop_AspectRatioTextView={2130904162, 2130904163, 2130904164};
    public static int[] ucrop_UCropView={2130904165, 2130904166, 2130904167, 2130904168, 2130904169, 2130904170, 2130904171, 2130904172, 2130904173, 2130904174, 2130904175, 2130904176, 2130904177};
}
