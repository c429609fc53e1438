package photoeditor.photoart.effect.photoedit.libfreestyle;

public final class R$drawable {
  public static int abc_red_circle = 2131165371;
}
