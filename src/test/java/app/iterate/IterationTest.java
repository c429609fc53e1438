/*
 * Checks how Iteration.iterate stops: either the combiner returns null or the count of allowed
 * steps runs out. Each step feeds the previous result back into the function, which records its
 * input.
 */
package app.iterate;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class IterationTest {
    private final List<Object> inputs = new ArrayList<>();
    private final IoFunction doubler = input -> {
        inputs.add(input);
        return (Integer) input * 2;
    };

    @Test
    public void stopsWhenCombinerReturnsNull() throws Exception {
        // Traced: 1 gives 2 (kept), 2 gives 4 (kept), 4 gives 8, and the combiner returns null
        // because 8 is not below 8. Iterate stops there but returns 8, the function's last output,
        // not null.
        Object result = Iteration.iterate(10, 1, doubler, (in, res) -> (Integer) res < 8 ? res : null);

        assertEquals(8, result);
        assertEquals(List.of(1, 2, 4), inputs);
    }

    @Test
    public void stopsWhenCountRunsOut() throws Exception {
        // A count of 2 allows just two calls, 1 to 2 and 2 to 4, so the result is 4.
        Object result = Iteration.iterate(2, 1, doubler, (in, res) -> res);

        assertEquals(4, result);
        assertEquals(List.of(1, 2), inputs);
    }
}
