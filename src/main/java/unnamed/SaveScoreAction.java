package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreEntryScreen to mode 1.
 */
final class SaveScoreAction implements Callback {
    private final ScoreEntryScreen owner_save;

    SaveScoreAction(ScoreEntryScreen owner) {
        this.owner_save = owner;
    }

    public final void execute() {
        ScoreEntryScreen.setMode(owner_save, (short) 1);
    }
}
