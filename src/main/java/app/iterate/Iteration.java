package app.iterate;

import java.io.IOException;

public abstract class Iteration {
    // Applies the function repeatedly; the combiner yields the next input, or null to stop.
    public static Object iterate(int maxIterations, Object initialInput, IoFunction function, Combiner combiner) throws IOException {
        // Below 1 the function runs once and the combiner is never called. Otherwise it runs at
        // most maxIterations times: with 3 and a combiner that never returns null, apply runs 3
        // times.
        if (maxIterations < 1) {
            return function.apply(initialInput);
        }
        Object currentResult;
        do {
            currentResult = function.apply(initialInput);
            initialInput = combiner.combine(initialInput, currentResult);
        } while (initialInput != null && --maxIterations >= 1);
        // This result comes from the last apply, including the one whose combine returned null.
        return currentResult;
    }
}
