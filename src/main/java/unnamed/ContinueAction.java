package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreEntryScreen to the owner's continueMode.
 */
final class ContinueAction implements Callback {
    private final ScoreEntryScreen owner;

    ContinueAction(ScoreEntryScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        ScoreEntryScreen.setMode(owner, owner.continueMode);
    }
}
