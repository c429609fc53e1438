package dispatch;

public abstract class MainDispatcher {
   // The dispatcher that runs work at once when already on the main thread.
   public abstract MainDispatcher getImmediate();
}
