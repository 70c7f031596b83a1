package unnamed;

final class SaveSlot {
    String title;
    String summary;
    /**
     * Starts at -1, below any array index, until a slot is assigned.
     */
    int slotIndex = -1;
    /** The SMS number that downloads the game. */
    String number;

    SaveSlot(Host host) {
    }
}
