/*
 * Checks that a new TransitionSequence plays three transitions one after another: a fade out, a
 * bounds change, then a fade in.
 */
package transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransitionSequenceTest {
    @Test
    public void fadesOutMovesThenFadesIn() {
        TransitionSequence sequence = new TransitionSequence();

        // Sequential ordering makes the move wait until the fade out ends; a TransitionSet
        // otherwise plays its children together.
        assertEquals(TransitionSet.ORDERING_SEQUENTIAL, sequence.getOrdering());
        assertEquals(3, sequence.getTransitionCount());
        assertEquals(Fade.OUT, ((Fade) sequence.getTransitionAt(0)).getMode());
        assertTrue(sequence.getTransitionAt(1) instanceof ChangeBounds);
        assertEquals(Fade.IN, ((Fade) sequence.getTransitionAt(2)).getMode());
    }
}
