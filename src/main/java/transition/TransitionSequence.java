/*
 * A TransitionSet that is fully configured in its constructor to run its three children one at a
 * time, each starting only after the previous one ends, so callers need no further setup.
 */
package transition;

import androidx.transition.ChangeBounds;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

public class TransitionSequence extends TransitionSet {
    public TransitionSequence() {
        setupTransitions();
    }

    // Fade out, move, then fade in, one after another
    private void setupTransitions() {
        setOrdering(ORDERING_SEQUENTIAL);
        
        addTransition(new Fade(Fade.OUT))
                .addTransition(new ChangeBounds())
                .addTransition(new Fade(Fade.IN));
    }
}
