package app.concurrent;

import debug.StackFrame;
import dispatch.BaseTask;

public abstract class BaseDispatchTask extends BaseTask implements StackFrame {
   protected BaseDispatchTask() {
      super(null, false, false);
   }
}
