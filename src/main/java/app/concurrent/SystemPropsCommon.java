/*
 * Turns system properties, read through SystemProps, into typed settings, where an absent or
 * unreadable property yields the given default. Long and int values are parsed and checked against
 * an inclusive range. Bad text or an out-of-range value fails with IllegalStateException.
 */
package app.concurrent;

final class SystemPropsCommon {
   private SystemPropsCommon() {
   }

   static int getIntProperty(String propertyName, int defaultValue, int minValue, int maxValue) {
      // The cast keeps every digit, because the range check already held the value within int
      // bounds.
      return (int) getLongProperty(propertyName, defaultValue, minValue, maxValue);
   }

   static long getLongProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
      String value = SystemProps.getStringProperty(propertyName);
      // The default is returned without being range-checked.
      if (value == null) {
         return defaultValue;
      }
      long parsed;
      try {
         parsed = Long.parseLong(value);
      } catch (NumberFormatException e) {
         throw new IllegalStateException("System property '" + propertyName + "' has unrecognized value '" + value + "'");
      }
      // With range 1..10, "12" throws here, while "abc" already threw at the parse.
      if (parsed < minValue || parsed > maxValue) {
         throw new IllegalStateException("System property '" + propertyName + "' should be in range " + minValue + ".." + maxValue + ", but is '" + parsed + "'");
      }
      return parsed;
   }

   static String getStringPropertyOrDefault(String propertyName, String defaultValue) {
      String value = SystemProps.getStringProperty(propertyName);
      return value != null ? value : defaultValue;
   }

   static boolean getBooleanProperty(String propertyName, boolean defaultValue) {
      String value = SystemProps.getStringProperty(propertyName);
      // parseBoolean gives true only for "true" in any case; any other text gives false.
      return value != null ? Boolean.parseBoolean(value) : defaultValue;
   }

   // Bits 4 and 8 of the mask put the default range bounds in place of minValue and maxValue.
   static int getIntPropertyFallback(String propertyName, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
      // Mask 4 with minValue 0 and maxValue 10 checks against 1..10, while mask 12 checks against
      // 1..Integer.MAX_VALUE.
      return getIntProperty(propertyName, defaultValue, (mask & 4) != 0 ? 1 : minValue, (mask & 8) != 0 ? Integer.MAX_VALUE : maxValue);
   }

   static long getLongPropertyFallback(String propertyName, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
      return getLongProperty(propertyName, defaultValue, (mask & 4) != 0 ? 1L : minValue, (mask & 8) != 0 ? Long.MAX_VALUE : maxValue);
   }
}
