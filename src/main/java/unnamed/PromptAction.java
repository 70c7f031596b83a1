/*
 * Shows the owner's promptText through showMessage: an alert over the open name box, otherwise the
 * popup.
 */
package unnamed;

import Core.Callback;

final class PromptAction implements Callback {
    private final ScoreEntryScreen owner;

    PromptAction(ScoreEntryScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        ScoreEntryScreen.showMessage(owner, owner.promptText);
    }
}
