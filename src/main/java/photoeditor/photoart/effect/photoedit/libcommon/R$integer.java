package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$integer {
  public static int ucrop_progress_loading_anim_time = 0x7f090044;
}
