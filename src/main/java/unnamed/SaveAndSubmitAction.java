/*
 * Run on OK with a non-blank name: stores the entry in the local table first, then starts the
 * server upload.
 */
package unnamed;

final class SaveAndSubmitAction implements Core.Callback {
	private final ScoreEntryScreen owner;

	SaveAndSubmitAction(ScoreEntryScreen owner) {
		this.owner = owner;
	}

	public final void execute() {
		ScoreEntryScreen.saveScore(owner);
		ScoreEntryScreen.submitScore(owner);
	}
}
