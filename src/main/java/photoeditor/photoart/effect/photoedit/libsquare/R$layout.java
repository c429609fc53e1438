package photoeditor.photoart.effect.photoedit.libsquare;

public final class R$layout {
  public static int abc_activity_square = 2131427345;
  
  public static int abc_view_func_square_edit = 2131427427;
  
  public static int abc_view_square_bottom_bar = 2131427429;
}
