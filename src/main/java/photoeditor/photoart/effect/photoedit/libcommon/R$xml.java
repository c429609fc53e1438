package photoeditor.photoart.effect.photoedit.libcommon;

public final class R$xml {
    public static int remote_config_defaults=2131951620;
}
