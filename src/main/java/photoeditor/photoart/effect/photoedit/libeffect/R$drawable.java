package photoeditor.photoart.effect.photoedit.libeffect;

public final class R$drawable {
    public static int abc_btn_cutout_img = 2131165259;
    public static int abc_cut_out_preview_circle = 2131165277;
    public static int abc_cut_out_preview_stroke = 2131165278;
    public static int abc_cutout_btn_bg = 2131165279;
    public static int abc_cutout_tip_ok_bg = 2131165280;
    public static int abc_loading_bg = 2131165344;
    public static int abc_paint_width_tip_black = 2131165347;
    public static int abc_paint_width_tip_white = 2131165348;
}
