/*
 * Helpers for a missing or failed main coroutine dispatcher. callOrFail asks a factory for the
 * dispatcher and sends any failure to rethrowOrFail. rethrowOrFail always throws, so callOrFail
 * either returns the factory's result or throws. isMissingDispatcher checks whether a dispatcher's
 * immediate form is a FailedDispatcher.
 */
package app.concurrent;

import java.util.List;

import kotlin.KotlinNothingValueException;
import kotlinx.coroutines.MainCoroutineDispatcher;

public abstract class CoroutineHelpers {
   /**
    * Throws t unchecked when it is non-null. Otherwise it throws the missing-dispatcher
    * IllegalStateException, and the catch rethrows that unchecked as well.
    */
   static final FailedDispatcher rethrowOrFail(Throwable t, String hint) {
      try {
         if (t != null) {
            throw t;
         } else {
            missingMainDispatcher();
            throw new KotlinNothingValueException();
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Bits of the mask replace the matching arguments with null.
   static FailedDispatcher rethrowOrFailFallback(Throwable t, String hint, int mask, Object marker) {
      // Example: mask 3 nulls both arguments, so the missing-dispatcher exception is thrown.
      return rethrowOrFail((mask & 1) != 0 ? null : t, (mask & 2) != 0 ? null : hint);
   }

   public static final boolean isMissingDispatcher(MainCoroutineDispatcher dispatcher) {
      return dispatcher.getImmediate() instanceof FailedDispatcher;
   }

   public static final Void missingMainDispatcher() {
      throw new IllegalStateException("Module with the Main dispatcher is missing. Add dependency providing the Main dispatcher, e.g. 'kotlinx-coroutines-android' and ensure it has the same version as 'kotlinx-coroutines-core'");
   }

   /**
    * Any Throwable from the factory, Errors included, is rethrown through rethrowOrFail.
    */
   public static final MainCoroutineDispatcher callOrFail(DispatcherFactory factory, List currentDispatchers) {
      MainCoroutineDispatcher result;
      try {
         result = factory.createDispatcher(currentDispatchers);
      } catch (Throwable e) {
         result = rethrowOrFail(e, factory.errorHint());
      }

      return result;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
