package dispatch;

public abstract class BaseTask {
   protected final Object parentContext;
   protected final boolean initParentJob;
   protected final boolean active;

   protected BaseTask(Object parentContext, boolean initParentJob, boolean active) {
      this.parentContext = parentContext;
      this.initParentJob = initParentJob;
      this.active = active;
   }
}
