package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.MessagePopup;

/**
 * A screen that GameMain holds and drives. parent is the screen painted beneath this one when it
 * was opened over it; child is the screen opened over this one.
 */
public abstract class GameScreen {
    public short stateId;
    public GameScreen parent;
    public GameScreen child;
    public MessagePopup popup;
    public int width;
    public int height;
    protected SoundManager soundManager = SoundManager.instance;

    public abstract void enter();

    public abstract void update();

    public abstract void paint(Graphics g);

    public abstract void release();

    public void registerHotspots() {
    }

    public void layout() {
    }

    /**
     * Runs before enter and before layout, so both see the current screen size.
     */
    public void updateSize() {
        width = GameMain.screenWidth;
        height = GameMain.screenHeight;
    }

    public void onAction(int action) {
    }

    public void onTouch(int hotspot, int x, int y) {
    }

    public void onDrag(int x, int y) {
    }

    public void onSwipe(int hotspot, int x, int y, int elapsed, int startX, int startY) {
    }

    public void onTap(int hotspot, int x, int y) {
    }

    public void onTouchReleased(int hotspot, int x, int y) {
    }

    /**
     * The new screen opens over the current one, which stays as its parent.
     */
    public static void changeScreen(short id) {
        GameMain.instance.changeState(id, true);
    }

    public void switchScreen(short id) {
        GameMain.instance.changeState(id, false);
    }

    public void closeScreen() {
        GameMain.instance.setState(parent, false);
        parent.child = null;
        release();
    }

    public void drawText(Graphics g, String s, int x, int y, int align) {
        GameMain.instance.textFont.drawText(g, s, x, y, align);
    }

    public void drawTitleText(Graphics g, String s, int x, int y, int align) {
        GameMain.instance.titleFont.drawText(g, s, x, y, align);
    }

    public void resetClip(Graphics g) {
        g.setClip(0, 0, GameMain.screenWidth, GameMain.screenHeight);
    }
}
