package photoeditor.photoart.effect.photoedit.libcollage;

public final class R$drawable {
    public static int abc_adjust_outter = 2131165226;
    public static int abc_adjut_inner = 2131165227;
    public static int abc_drag_left_right = 2131165282;
    public static int abc_drag_top_bottom = 2131165283;
}
