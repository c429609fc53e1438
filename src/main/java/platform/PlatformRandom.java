package platform;

import java.util.Random;

public abstract class PlatformRandom {
   public abstract Random createRandom();
}
