package ranges;

public final class RangeUtils {
   private RangeUtils() {
   }

   public static int atLeast(int value, int minimum) {
      return value < minimum ? minimum : value;
   }
}
