/*
 * Holds one current screen, optionally stacked as the child of a parent screen, and routes
 * lifecycle, key, pointer, paint and update calls to it. Screens are swapped either by id through
 * changeState, which builds the screen with RequestQueue.create and calls its enter(), or through
 * setState, which installs a screen that is already built. Both set transitioning while swapping
 * so that paint and update skip the half-installed screen. The static instance, screen size and
 * device fields are read by other classes. destroy tears down the loaders, input, sound and the
 * save record.
 */
package Core;

import javax.microedition.lcdui.Graphics;

import unnamed.BitmapFont;
import unnamed.ResourceLoader;
import unnamed.RequestQueue;
import unnamed.FontData;
import unnamed.YellowFont;

public final class GameMain {
    public static int platformId = 0;
    public static int deviceCode = 0;
    public static int screenWidth;
    public static int screenHeight;
    public static boolean fullVersion = false;
    public static boolean legacyDevice = false;
    public static GameMain instance = null;
    public boolean running = true;
    public String version = "1.0";
    public GameScreen currentState = null;
    private GameScreen previousState = null;
    public SaveRecord saveRecord = null;
    public FontPack mediumFont = null;
    public FontPack bigFont = null;
    public BitmapFont textFont = null;
    public BitmapFont titleFont = null;
    /**
     * Screen id captured on each key or pointer press. Release and drag handlers drop their event
     * when the current stateId differs, so a press that changed the screen does not deliver its
     * release to the new one.
     */
    private short stateAtPress = -3;
    private boolean transitioning = false;
    /**
     * Press timestamp, used on release to fill Input.elapsed for swipe handling.
     */
    private long pressTime = 0;

    public GameMain() {
        // The fonts are built before instance is set. The SoundManager starts disabled.
        saveRecord = new SaveRecord("gkntg");
        mediumFont = new FontPack("/font/medium.pak");
        bigFont = new FontPack("/font/big.pak");
        textFont = new BitmapFont(new FontData());
        titleFont = new BitmapFont(new YellowFont());
        instance = this;
        SoundManager.instance = new SoundManager();
        SoundManager.instance.setEnabled(false);
        bigFont.cached = true;
    }

    protected final void destroy() {
        transitioning = true;
        ResourceLoader.unload();
        Input.release();
        clearCurrentState();
        SoundManager.instance.releaseAll();
        SoundManager.instance = null;
        saveRecord.release();
        saveRecord = null;
    }

    /**
     * Releases the child before the screen itself, then asks for garbage collection.
     */
    private static void clearCurrentState() {
        if (instance != null && instance.currentState != null) {
            if (instance.currentState.child != null)
                instance.currentState.child.release();
            instance.currentState.release();
            System.gc();
        }
    }

    /**
     * With keepHistory the old screen is kept and linked as parent of the new one, and paint draws
     * it underneath. Without it, the old screen and its child are released first.
     */
    public final void changeState(short newState, boolean keepHistory) {
        transitioning = true;
        previousState = currentState;
        if (!keepHistory)
            clearCurrentState();
        currentState = RequestQueue.create(newState);
        if (currentState == null) {
            System.out.println("INVALID STATE!");
            return;
        }
        // Ids 4 and 5 are stored as 3, so the stateId 3 check in onHide also covers them. For
        // example, changeState(4, ...) leaves stateId 3.
        if (newState == 5 || newState == 4)
            newState = 3;
        currentState.stateId = newState;
        if (keepHistory) {
            previousState.child = currentState;
            currentState.parent = previousState;
        }
        // Input and key state are reset and the size is applied before the screen's own enter()
        // runs.
        enterState();
        currentState.enter();
        currentState.registerHotspots();
        transitioning = false;
    }

    /**
     * Does not call enter() on the screen, so the caller must already have done so, as StateLoader
     * does.
     */
    public final void setState(GameScreen state, boolean keepHistory) {
        transitioning = true;
        previousState = currentState;
        currentState = state;
        enterState();
        currentState.registerHotspots();
        transitioning = false;
    }

    private void enterState() {
        KeyMapper.release();
        Input.reset();
        currentState.updateSize();
        running = true;
    }

    protected final void detectDevice(boolean fullVer, String platformInfo,
                                      int code, String version, boolean legacy) {
        fullVersion = fullVer;
        this.version = version;
        legacyDevice = legacy;
        String platform = platformInfo.toUpperCase();
        // Code -20 selects platform 5, but any vendor match below overrides it, and an empty
        // platform string resets it to 0.
        if (code == -20)
            platformId = 5;
        if (platform == null || platform.length() == 0)
            platformId = 0;
        else if (platform.indexOf("NOKIA") != -1)
            platformId = 1;
        else if (platform.indexOf("SAMSUNG") != -1
                || platform.indexOf("S8300") != -1)
            platformId = 7;
        else if (platform.indexOf("SONY") != -1)
            platformId = 2;
        else if (platform.indexOf("RIM") != -1)
            platformId = 3;
        else if (platform.indexOf("LG") != -1)
            platformId = 45;
        else if (platform.indexOf("SIE-EL71") != -1)
            platformId = 6;
        else if (platform.indexOf("MAUI") != -1) {
            platformId = 4;
            legacyDevice = true;
        }
        // The device code is picked from the model substring; platform 4 takes priority over the
        // later Nokia model checks.
        if (platform.indexOf("NOKIAE63") != -1)
            deviceCode = 21;
        else if (platformId == 4)
            deviceCode = 41;
        else if (platform.indexOf("NOKIAE61") != -1) {
            deviceCode = 22;
            legacyDevice = true;
        } else if (platform.indexOf("NOKIA306") != -1)
            deviceCode = 46;
        else if (platform.indexOf("NOKIA202") != -1)
            deviceCode = 47;
        ResourceLoader.load();
    }

    protected final void setScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        changeState((short) 0, false);
    }

    public final void pause() {
        running = false;
    }

    protected final void onKeyPress(int keyCode) {
        stateAtPress = currentState.stateId;
        // The press is mapped with -2 and its result goes to onAction; the release is mapped with
        // -3 and only updates the mapper.
        currentState.onAction(KeyMapper.mapKey(keyCode, (short) -2));
    }

    protected final void onKeyRelease(int keyCode) {
        if (stateAtPress != currentState.stateId)
            return;
        KeyMapper.mapKey(keyCode, (short) -3);
    }

    protected final void onPointerPressed(int x, int y) {
        Input.pointerDown = true;
        stateAtPress = currentState.stateId;
        pressTime = System.currentTimeMillis();
        Input.pressX = x;
        Input.currentX = x;
        Input.pressY = y;
        Input.currentY = y;
        // The hotspot under the press point is kept, so the release can compare it against the
        // hotspot under the release point.
        Input.hotspot = Input.hitTest(x, y);
        currentState.onTouch(Input.hotspot, x, y);
    }

    protected final void onPointerDragged(int x, int y) {
        if (stateAtPress != currentState.stateId)
            return;
        Input.currentX = x;
        Input.currentY = y;
        currentState.onDrag(x, y);
    }

    protected final void onPointerReleased(int x, int y) {
        Input.pointerDown = false;
        Input.releaseX = x;
        Input.currentX = x;
        Input.currentY = y;
        if (stateAtPress != currentState.stateId)
            return;
        Input.pressHotspot = Input.hitTest(x, y);
        // Example: press at (100,100) and release at (101,100) outside any hotspot gives dx 1 and
        // dy 0, so this counts as a tap. A release at (110,100) gives dx 10, so it is a swipe.
        int dx = x - Input.pressX;
        if (dx < 0)
            dx = -dx;
        int dy = y - Input.pressY;
        if (dy < 0)
            dy = -dy;
        Input.elapsed = (int) (System.currentTimeMillis() - pressTime);
        // Same hotspot on press and release is a tap; outside any hotspot it must also stay in place
        if (Input.pressHotspot == Input.hotspot
                && (Input.pressHotspot != -1 || Input.pressHotspot == -1
                && dx <= 1 && dy <= 1))
            currentState.onTap(Input.pressHotspot, x, y);
        else if (dx > 1 || dy > 1)
            currentState.onSwipe(Input.pressHotspot, x, y,
                    Input.elapsed, Input.pressX, Input.pressY);
        // Runs after the tap or swipe callback whenever the screen is unchanged since the press.
        currentState.onTouchReleased(Input.pressHotspot, x, y);
    }

    protected final void onHide() {
        if (SoundManager.instance != null)
            SoundManager.instance.stopAll();
        // Hiding during gameplay (stateId 3) switches to screen 2, except while a transition is in
        // progress.
        if (!transitioning && currentState.stateId == 3)
            GameScreen.changeScreen((short) 2);
    }

    protected final void onResume() {
        // Sound is resumed except on screens 2 and 6.
        if (currentState.stateId != 2 && currentState.stateId != 6
                && SoundManager.instance != null)
            SoundManager.instance.resumePending();
    }

    protected final void onSizeChanged(int w, int h) {
        screenWidth = w;
        screenHeight = h;
        if (currentState != null) {
            // The parent is resized and laid out as well, because it is painted underneath the
            // current screen.
            if (currentState.parent != null) {
                currentState.parent.updateSize();
                currentState.parent.layout();
            }
            // Input is reset around updateSize and layout, so only the hotspots registered by
            // registerHotspots() remain.
            Input.reset();
            currentState.updateSize();
            currentState.layout();
            Input.reset();
            currentState.registerHotspots();
        }
    }

    protected final void paint(Graphics g) {
        // Skipped while a screen swap is in progress; otherwise the parent is drawn first so the
        // current screen overlays it.
        if (transitioning)
            return;
        if (currentState.parent != null)
            currentState.parent.paint(g);
        currentState.paint(g);
    }

    protected final void update() {
        if (transitioning)
            return;
        // Key state is reset before each screen update.
        KeyMapper.reset();
        currentState.update();
    }
}
