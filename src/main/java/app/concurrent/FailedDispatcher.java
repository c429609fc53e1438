/*
 * Abstract main dispatcher that also implements Delay; isMissingDispatcher checks for this type.
 */
package app.concurrent;

import kotlinx.coroutines.Delay;
import kotlinx.coroutines.MainCoroutineDispatcher;

abstract class FailedDispatcher extends MainCoroutineDispatcher implements Delay {
}
