package app.concurrent;

import java.util.List;

import kotlinx.coroutines.MainCoroutineDispatcher;

public interface DispatcherFactory {
   /**
    * Returns the main-thread dispatcher. If it fails, errorHint gives the text shown to the user.
    */
   MainCoroutineDispatcher createDispatcher(List allFactories);

   // Told to the user when createDispatcher fails; may be null.
   String errorHint();
}
