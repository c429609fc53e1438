package app.concurrent;

import dispatch.DebugStrings;

public abstract class Mapper {
   public Mapper() {
   }

   public abstract Object map(Object input);

   @Override
   public String toString() {
      return DebugStrings.simpleClassName(this) + '@' + DebugStrings.hexAddress(this);
   }
}
