package app.iterate;

/**
 * Inputs and results are untyped, so each implementation does its own casts.
 */
public interface Combiner {
    // Next input from the last input and its result, or null to stop.
    Object combine(Object input, Object result);
}
