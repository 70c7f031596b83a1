package unnamed;

import Core.Callback;

/**
 * Callback that shows the owner's promptText as a message.
 */
final class ExitAction implements Callback {
    private final ScoreScreen owner_exit;

    ExitAction(ScoreScreen owner) {
        this.owner_exit = owner;
    }

    public final void run() {
        ScoreScreen.showMessage(owner_exit, owner_exit.promptText);
    }
}
