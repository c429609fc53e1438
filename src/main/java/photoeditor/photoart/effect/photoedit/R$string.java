package photoeditor.photoart.effect.photoedit;

public final class R$string {
    public static int app_name = 2131755056;
    public static int setting = 2131755263;
    public static int setting_cancel_subscription = 2131755264;
    public static int setting_feedback = 2131755265;
    public static int setting_privacy = 2131755273;
    public static int setting_rate = 2131755274;
    public static int setting_save_path = 2131755275;
    public static int setting_share = 2131755276;
    public static int setting_version = 2131755277;
    public static int share_app_describe = 2131755278;
    public static int share_facebook = 2131755279;
    public static int share_instagram = 2131755280;
    public static int share_more = 2131755281;
    public static int share_save_success = 2131755282;
    public static int share_twitter = 2131755283;
}
