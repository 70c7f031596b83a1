package unnamed;

final class GameEntry {
    String title;
    String summary;
    /**
     * Starts at -1, below any array index, until the entry is placed in a list.
     */
    int index = -1;
    /** The SMS number that downloads the game. */
    String number;

    GameEntry(OtherGamesScreen screen) {
    }
}
