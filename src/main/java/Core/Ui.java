package Core;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: runs the game loop, one tick every 43 ms, and hands every event to
 * GameMain.
 */
public final class Ui extends Canvas implements Runnable {
    private static Ui current;
    private final GameMain game;
    private boolean alive = true;

    public Ui() {
        setFullScreenMode(true);
        current = this;
        game = new GameMain();
        // Started by class name, the emulator has no manifest to read the version from.
        String version = GMain.gMidlet.getAppProperty("MIDlet-Version");
        game.detectDevice(false, System.getProperty("microedition.platform"), 0,
                version != null ? version : game.version, false);
        game.setScreenSize(getWidth(), getHeight());
        new Thread(this).start();
    }

    public void run() {
        while (alive) {
            long start = System.currentTimeMillis();
            game.update();
            repaint();
            serviceRepaints();
            long wait = 43 - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 0 ? wait : 1);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    void stop() {
        alive = false;
    }

    public static void refresh() {
        if (current != null) {
            current.repaint();
            current.serviceRepaints();
        }
    }

    /**
     * Hands an action to the current screen as if its key had been pressed.
     */
    public static void sendAction(short action) {
        GameMain.instance.currentState.onAction(action);
    }

    protected void paint(Graphics g) {
        game.paint(g);
    }

    protected void keyPressed(int keyCode) {
        game.onKeyPress(keyCode);
    }

    protected void keyReleased(int keyCode) {
        game.onKeyRelease(keyCode);
    }

    protected void pointerPressed(int x, int y) {
        game.onPointerPressed(x, y);
    }

    protected void pointerDragged(int x, int y) {
        game.onPointerDragged(x, y);
    }

    protected void pointerReleased(int x, int y) {
        game.onPointerReleased(x, y);
    }

    protected void hideNotify() {
        game.onHide();
    }

    protected void showNotify() {
        game.onResume();
    }

    protected void sizeChanged(int w, int h) {
        if (game != null)
            game.onSizeChanged(w, h);
    }
}
