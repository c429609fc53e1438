package app.concurrent;

import java.util.List;

import dispatch.MainDispatcher;

public interface DispatcherFactory {
   MainDispatcher createDispatcher(List allFactories);

   // Told to the user when createDispatcher fails; may be null.
   String errorHint();
}
