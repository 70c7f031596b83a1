package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreEntryScreen to mode 1.
 */
final class SaveScoreAction implements Callback {
    private final ScoreEntryScreen owner;

    SaveScoreAction(ScoreEntryScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        ScoreEntryScreen.setMode(owner, (short) 1);
    }
}
