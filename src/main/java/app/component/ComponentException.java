/*
 * Unchecked exception for component errors, built from either a message or a wrapped cause.
 */
package app.component;

public final class ComponentException extends RuntimeException {
    public ComponentException(String message) {
        super(message);
    }

    public ComponentException(Throwable cause) {
        super(cause);
    }
}
