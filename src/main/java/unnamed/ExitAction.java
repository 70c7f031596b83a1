package unnamed;

import Core.Callback;

/**
 * Callback that shows the owner's promptText as a message.
 */
final class ExitAction implements Callback {
    private final ScoreEntryScreen owner_exit;

    ExitAction(ScoreEntryScreen owner) {
        this.owner_exit = owner;
    }

    public final void execute() {
        ScoreEntryScreen.showMessage(owner_exit, owner_exit.promptText);
    }
}
