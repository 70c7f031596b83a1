/*
 * Runs the screen build off the calling thread: the screen is created and entered, installed
 * through setState without history, and the loading screen is released. Pending sound is then
 * resumed on every device except codes 46 and 47. The next id and the sound manager are read from
 * nextOwner; only owner is released.
 */
package unnamed;

import Core.GameMain;
import Core.GameScreen;

/**
 * Builds the next screen on its own thread: id 11 gives TutorialScreen(4), ids 3–5 give GameScene,
 * and any other id goes through the factory.
 */
final class StateLoader extends Thread {
    private final LoadingScreen owner;
    private final LoadingScreen nextOwner;

    StateLoader(LoadingScreen nextOwner, LoadingScreen owner) {
        this.nextOwner = nextOwner;
        this.owner = owner;
    }

    public final void run() {
        GameScreen newState;
        if (LoadingScreen.getNextScreenId(nextOwner) == 11) {
            newState = new TutorialScreen((short) 4);
            newState.enter();
        } else if (LoadingScreen.getNextScreenId(nextOwner) == 3
                || LoadingScreen.getNextScreenId(nextOwner) == 5
                || LoadingScreen.getNextScreenId(nextOwner) == 4) {
            newState = new GameScene(LoadingScreen.getNextScreenId(nextOwner));
            newState.enter();
        } else {
            newState = RequestQueue.create(LoadingScreen.getNextScreenId(nextOwner));
            newState.enter();
        }
        // setState does not call enter(), so every branch above calls it before this point.
        GameMain.instance.setState(newState, false);
        owner.release();
        boolean deviceOk = GameMain.deviceCode != 47
                && GameMain.deviceCode != 46;
        if (deviceOk)
            LoadingScreen.getSoundManager(nextOwner).resumePending();
    }
}
