package photoeditor.photoart.effect.photoedit;

public final class R$drawable {
    public static int abc_bg_launcher = 2131165232;
    public static int abc_btn_collage = 2131165257;
    public static int abc_btn_edit = 2131165261;
    public static int abc_btn_effect = 2131165262;
    public static int abc_btn_freestyle = 2131165263;
    public static int abc_home_bg = 2131165305;
    public static int abc_home_collage = 2131165306;
    public static int abc_home_edit = 2131165308;
    public static int abc_home_effect_img = 2131165309;
    public static int abc_home_freestyle = 2131165310;
    public static int abc_home_setting = 2131165311;
    public static int abc_launcher_logo = 2131165331;
    public static int abc_setting_cancel = 2131165403;
    public static int abc_setting_feedback = 2131165404;
    public static int abc_setting_privacy = 2131165405;
    public static int abc_setting_rate = 2131165406;
    public static int abc_setting_restore = 2131165407;
    public static int abc_setting_save = 2131165408;
    public static int abc_setting_share = 2131165409;
    public static int abc_setting_version = 2131165410;
    public static int abc_share_facebook = 2131165412;
    public static int abc_share_home = 2131165413;
    public static int abc_share_instagram = 2131165414;
    public static int abc_share_more = 2131165415;
    public static int abc_share_saved = 2131165416;
    public static int abc_share_twitter = 2131165417;
}
