package unnamed;

final class EventForwarder implements Core.Callback {
	private final ScoreEntryScreen owner;

	EventForwarder(ScoreEntryScreen owner) {
		this.owner = owner;
	}

	/**
	 * The score is saved first, then submitted.
	 */
	public final void execute() {
		ScoreEntryScreen.invokeSaveScore(owner);
		ScoreEntryScreen.invokeSubmit(owner);
	}
}
