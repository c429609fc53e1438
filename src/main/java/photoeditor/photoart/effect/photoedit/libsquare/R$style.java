package photoeditor.photoart.effect.photoedit.libsquare;

public final class R$style {
  public static int style_square_adjust_btn = 2131821658;
  
  public static int style_square_adjust_ic = 2131821659;
  
  public static int style_square_edit_btn = 2131821663;
  
  public static int style_square_edit_ic = 2131821664;
  
  public static int style_square_edit_txt = 2131821665;
}
