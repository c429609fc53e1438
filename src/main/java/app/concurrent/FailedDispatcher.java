package app.concurrent;

import dispatch.Delay;
import dispatch.MainDispatcher;

abstract class FailedDispatcher extends MainDispatcher implements Delay {
}
