/*
 * Reads the processor count and system properties; a property read the security manager refuses
 * returns null instead of throwing.
 */
package app.concurrent;

final class SystemProps {
   private SystemProps() {
   }

   static int availableProcessors() {
      return Runtime.getRuntime().availableProcessors();
   }

   static String getStringProperty(String propertyName) {
      try {
         return System.getProperty(propertyName);
      } catch (SecurityException e) {
         return null;
      }
   }
}
