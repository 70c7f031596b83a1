/*
 * Starts a new search from OtherGamesScreen's search field. Blank input does nothing; otherwise it
 * clears the previous results, scroll state and requests, shows a waiting status and calls
 * startSearch(owner, 0, 1).
 */
package unnamed;

final class SearchAction implements Core.Callback {
    private final OtherGamesScreen owner;

    SearchAction(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void execute() {
        if (owner.searchField.getString().trim().length() == 0) {
            return;
        }
        OtherGamesScreen.setBusy(owner, true);
        OtherGamesScreen.getFound(owner).removeAllElements();
        owner.viewport.contentHeight = 0;
        owner.viewport.centerOn(0, 0);
        owner.requests.clear();
        owner.refresh();
        owner.statusText = "... vui lòng đợi ...";
        OtherGamesScreen.startSearch(owner, (short) 0, 1);
        owner.page = 2;
        owner.statusY = (owner.height >> 1) - 5;
    }
}
