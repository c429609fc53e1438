/*
 * Static facade over SystemProps and SystemPropsCommon for reading the processor count and typed
 * system properties. Each method forwards its arguments unchanged and returns the delegate's
 * result, so defaults, bounds and parsing all come from the delegates. String lookups come in two
 * forms: one with a default value and one with none.
 */
package app.concurrent;

public abstract class PlatformProperties {
   public static final int availableProcessors() {
      return SystemProps.availableProcessors();
   }

   /**
    * minValue and maxValue are passed through untouched; range checking is left to
    * SystemPropsCommon.
    */
   public static final int getIntProperty(String propertyName, int defaultValue, int minValue, int maxValue) {
      return SystemPropsCommon.getIntProperty(propertyName, defaultValue, minValue, maxValue);
   }

   public static final long getLongProperty(String propertyName, long defaultValue, long minValue, long maxValue) {
      return SystemPropsCommon.getLongProperty(propertyName, defaultValue, minValue, maxValue);
   }

   public static final String getStringProperty(String propertyName) {
      return SystemProps.getStringProperty(propertyName);
   }

   public static final String getStringPropertyOrDefault(String propertyName, String defaultValue) {
      return SystemPropsCommon.getStringPropertyOrDefault(propertyName, defaultValue);
   }

   public static final boolean getBooleanProperty(String propertyName, boolean defaultValue) {
      return SystemPropsCommon.getBooleanProperty(propertyName, defaultValue);
   }

   /**
    * The mask and marker are forwarded unchanged to the matching fallback in SystemPropsCommon, as
    * is the long variant below.
    */
   public static int getIntPropertyFallback(String propertyName, int defaultValue, int minValue, int maxValue, int mask, Object marker) {
      return SystemPropsCommon.getIntPropertyFallback(propertyName, defaultValue, minValue, maxValue, mask, marker);
   }

   public static long getLongPropertyFallback(String propertyName, long defaultValue, long minValue, long maxValue, int mask, Object marker) {
      return SystemPropsCommon.getLongPropertyFallback(propertyName, defaultValue, minValue, maxValue, mask, marker);
   }
}
