package photoeditor.photoart.effect.photoedit;

public final class R$xml {
    public static int network_security_config = 2131951619;
    public static int xml_provider_paths = 2131951621;
}
