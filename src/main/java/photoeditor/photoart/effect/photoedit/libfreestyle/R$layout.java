package photoeditor.photoart.effect.photoedit.libfreestyle;

public final class R$layout {
  public static int abc_activity_freestyle = 2131427339;
  public static int abc_view_freestyle_bottom_bar = 2131427415;
  public static int abc_view_freestyle_func_border = 2131427416;
}
