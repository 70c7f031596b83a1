package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreEntryScreen to the owner's continueMode.
 */
final class ContinueAction implements Callback {
    private final ScoreEntryScreen owner_continue;

    ContinueAction(ScoreEntryScreen owner) {
        this.owner_continue = owner;
    }

    public final void execute() {
        ScoreEntryScreen.setMode(owner_continue, owner_continue.continueMode);
    }
}
