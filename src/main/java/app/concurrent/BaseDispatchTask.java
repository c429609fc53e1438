/*
 * Abstract coroutine base whose constructor passes a null parent context and false for both
 * boolean arguments.
 */
package app.concurrent;

import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlinx.coroutines.AbstractCoroutine;

public abstract class BaseDispatchTask extends AbstractCoroutine implements CoroutineStackFrame {
   protected BaseDispatchTask() {
      super(null, false, false);
   }
}
