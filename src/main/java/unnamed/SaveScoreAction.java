package unnamed;

import Core.Callback;

/**
 * Callback that switches its ScoreScreen to mode 1.
 */
final class SaveScoreAction implements Callback {
    private final ScoreScreen owner_save;

    SaveScoreAction(ScoreScreen owner) {
        this.owner_save = owner;
    }

    public final void run() {
        ScoreScreen.setMode(owner_save, (short) 1);
    }
}
