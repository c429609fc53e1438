package dispatch;

public final class DebugStrings {
   private DebugStrings() {
   }

   public static String simpleClassName(Object o) {
      return o.getClass().getSimpleName();
   }

   public static String hexAddress(Object o) {
      return Integer.toHexString(System.identityHashCode(o));
   }
}
