package unnamed;

final class ResetCallback implements Core.Callback {
    private final Host owner;

    ResetCallback(Host owner) {
        this.owner = owner;
    }

    public final void execute() {
        // Empty or whitespace-only content does nothing.
        if (owner.contentField.getString().trim().length() == 0) {
            return;
        }
        Host.setBusy(owner, true);
        Host.getItems(owner).removeAllElements();
        owner.viewport.contentHeight = 0;
        // With the content height at 0, this puts the scrolling target at the top.
        owner.viewport.centerOn(0, 0);
        owner.resultList.clear();
        owner.refresh();
        owner.statusText = "... vui lòng đợi ...";
        Host.setPhase(owner, (short) 0, 1);
        owner.page = 2;
        owner.offsetY = (owner.height >> 1) - 5;
    }
}
