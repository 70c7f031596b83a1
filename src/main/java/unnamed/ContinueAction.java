package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreScreen to the owner's continueMode.
 */
final class ContinueAction implements Callback {
    private final ScoreScreen owner_continue;

    ContinueAction(ScoreScreen owner) {
        this.owner_continue = owner;
    }

    public final void run() {
        ScoreScreen.setMode(owner_continue, owner_continue.continueMode);
    }
}
