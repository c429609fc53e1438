/*
 * Abstract one-method transform whose toString shows the simple class name and hex identity
 * address.
 */
package app.concurrent;

import kotlinx.coroutines.DebugStringsKt;

public abstract class Mapper {
   public Mapper() {
   }

   public abstract Object map(Object input);

   @Override
   public String toString() {
      return DebugStringsKt.getClassSimpleName(this) + '@' + DebugStringsKt.getHexAddress(this);
   }
}
