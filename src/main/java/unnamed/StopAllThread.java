/*
 * Stops the owner's two timers and then its five threads on a separate thread; both arrays need at
 * least those lengths.
 */
package unnamed;

final class StopAllThread extends Thread {
    private final OtherGamesScreen owner;

    StopAllThread(OtherGamesScreen owner) {
        this.owner = owner;
    }

    public final void run() {
        for (int i = 0; i < 2; i++) {
            owner.timers[i].stop();
        }
        for (int i = 0; i < 5; i++) {
            owner.threads[i].stop();
        }
    }
}
