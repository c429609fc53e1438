package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$anim {
  public static int main_activity_close = 0x7f010027;

  public static int vip_activity_close = 0x7f01002b;

  public static int vip_activity_open = 0x7f01002c;
}
