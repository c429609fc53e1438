package photoeditor.photoart.effect.photoedit;

public final class R$dimen {
    public static int setting_ic_margin_left = 2131100435;
    public static int setting_ic_size = 2131100436;
    public static int setting_txt_margin_left = 2131100437;
    public static int setting_txt_size = 2131100438;
}
