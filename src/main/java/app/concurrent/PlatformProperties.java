package app.concurrent;

public abstract class PlatformProperties {
   public static final int availableProcessors() {
      return SystemProps.availableProcessors();
   }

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

   public static int getIntPropertyFallback(String s, int i, int i1, int i2, int i3, Object marker) {
      return SystemPropsCommon.getIntPropertyFallback(s, i, i1, i2, i3, marker);
   }

   public static long getLongPropertyFallback(String s, long l, long l2, long l3, int i, Object marker) {
      return SystemPropsCommon.getLongPropertyFallback(s, l, l2, l3, i, marker);
   }
}
