package Core;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.MIDletBridge;

import unnamed.HighScoreData;

/**
 * Drives GameMain the way Core.Ui does, without the canvas thread. Use it in a test class run
 * with {@code @RunWith(harness.EmulatorRunner.class)}: begin each test with start() (splash,
 * screen 0) or toMenu() (main menu loaded), then press/tap/swipe and tick(n); one tick is one
 * Ui frame (update, then paint into an offscreen 240x320 image). Key codes are the emulator's:
 * -1..-4 up/down/left/right, -5 fire, -6/-7 left/right soft key, -8 clear. Assert on screen(),
 * GameMain.instance, SoundManager.instance; get(o, "field") reads a private field when nothing
 * public shows the state. harness.EmulatorRunner.destroyed tells whether the MIDlet quit.
 */
public final class GameDriver {
    public static GameMain game;
    private static Graphics g;

    /** A new GMain (startApp not run) and GameMain at 240x320 on the splash screen. */
    public static GameMain start() {
        MIDletBridge.setCurrentMIDlet(new GMain());
        Input.release();
        KeyMapper.release();
        GameMain.deviceCode = 0;
        g = Image.createImage(240, 320).getGraphics();
        game = new GameMain();
        game.detectDevice(false, System.getProperty("microedition.platform"), 0, "1.0", false);
        HighScoreData.load();
        game.setScreenSize(240, 320);
        return game;
    }

    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            game.update();
            game.paint(g);
        }
    }

    public static void press(int keyCode) {
        game.onKeyPress(keyCode);
        game.onKeyRelease(keyCode);
    }

    public static void tap(int x, int y) {
        game.onPointerPressed(x, y);
        game.onPointerReleased(x, y);
    }

    public static void swipe(int x0, int y0, int x1, int y1) {
        game.onPointerPressed(x0, y0);
        for (int i = 1; i < 4; i++)
            game.onPointerDragged(x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        game.onPointerReleased(x1, y1);
    }

    /** The canvas hidden (another app in front), or its size changed. */
    public static void hide() {
        game.onHide();
    }

    public static void resize(int w, int h) {
        game.onSizeChanged(w, h);
    }

    public static GameScreen screen() {
        return game.currentState;
    }

    /** Ticks (sleeping 10 ms each, for loader threads) until the screen class is the named one. */
    public static GameScreen runUntil(String name, int maxTicks) {
        for (int i = 0; i < maxTicks; i++) {
            if (screen() != null && screen().getClass().getSimpleName().equals(name))
                return screen();
            step();
        }
        Assert.fail("no " + name + " after " + maxTicks + " ticks, at " + screen());
        return null;
    }

    /** Ticks until the splash asks about sound (its corner buttons are registered). */
    public static void toSoundQuestion() {
        start();
        for (int i = 0; Input.hitTest(10, 310) < 0; i++) {
            Assert.assertTrue("no sound question", i < 300);
            step();
        }
    }

    private static void step() {
        tick(1);
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }

    /** Start, answer "no sound", and wait until the main menu has loaded. */
    public static GameScreen toMenu() {
        toSoundQuestion();
        press(-6);
        runUntil("MainMenu", 10);
        tick(3);
        return screen();
    }

    /** A private field of o's own class. */
    public static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
