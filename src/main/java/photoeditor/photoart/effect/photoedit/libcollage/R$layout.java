package photoeditor.photoart.effect.photoedit.libcollage;

public final class R$layout {
    public static int abc_activity_collage = 2131427336;
    public static int abc_item_template_list = 2131427384;
    public static int abc_view_collage_bottom_bar = 2131427407;
    public static int abc_view_collage_func_adjust = 2131427408;
    public static int abc_view_collage_func_template = 2131427409;
}
