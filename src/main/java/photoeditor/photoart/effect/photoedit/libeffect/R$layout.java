package photoeditor.photoart.effect.photoedit.libeffect;

public final class R$layout {
    public static int abc_activity_effect = 2131427337;
    public static int abc_activity_effect_selector = 2131427338;
    public static int abc_dialog_cutout_no_body = 2131427352;
    public static int abc_item_effect_list = 2131427368;
    public static int abc_item_effect_selector_list = 2131427369;
    public static int abc_view_cut_out = 2131427412;
    public static int abc_view_cutout_bar = 2131427413;
}
