/*
 * Drives the splash sound question and the main menu through GameDriver, reading MainMenu's
 * private fields by reflection to see its state. Every test begins with start() or toMenu(), so
 * each one gets a new GameMain and, under EmulatorRunner, an empty record store.
 */
package Core;

import static Core.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import harness.EmulatorRunner;

/** Splash, sound question and main menu, driven as the canvas drives GameMain. */
@RunWith(EmulatorRunner.class)
public class MenuTest {
    /** Menu state of MainMenu: 2 menu, 3 credits, 4 high scores. */
    private static int f(String field) {
        // Reads the named field of the current screen by reflection. The cast to Number accepts a
        // field of any integer width.
        return ((Number) get(screen(), field)).intValue();
    }

    /** Main menu at 240x320, fresh RMS: 0 play, 1 high scores, 2 sound, 3 credits, 4 exit. */
    private static void open(int item) {
        // toMenu answers "no sound" and stops on item 0. Each -4 (right) moves the highlight one
        // item on, so item 3 takes three presses before -5 (fire) picks it.
        toMenu();
        for (int i = 0; i < item; i++)
            press(-4);
        press(-5);
    }

    /**
     * Answers the sound question either with a soft key or with a tap at (keyOrX, 300) near a
     * bottom corner. It then needs MainMenu within 5 ticks and sound set as expected.
     */
    private static void answer(boolean byTap, int keyOrX, boolean on) {
        toSoundQuestion();
        assertEquals("SplashScreen", screen().getClass().getSimpleName());
        if (byTap)
            tap(keyOrX, 300);
        else
            press(keyOrX);
        runUntil("MainMenu", 5);
        assertEquals(on, SoundManager.instance.isEnabled());
    }

    @Test
    public void soundQuestionTakesEitherAnswer() {
        // The right soft key or a tap at x 225 turns sound on, and the left soft key or a tap at x
        // 15 turns it off. Each call restarts the game, so the four answers do not affect one
        // another.
        answer(false, -7, true);
        answer(false, -6, false);
        answer(true, 225, true);
        answer(true, 15, false);
    }

    @Test
    public void menuMovesByKeysTapsAndSwipes() {
        toMenu();
        press(-4);
        assertEquals(1, f("selectedIndex"));
        press(-3);
        assertEquals(0, f("selectedIndex"));
        // Taps at y 275 on the right or left side step the selection like the arrow keys. A
        // 50-pixel swipe right or left does the same, and each pair brings the selection back to
        // 0.
        tap(225, 275);
        assertEquals(1, f("selectedIndex"));
        tap(15, 275);
        assertEquals(0, f("selectedIndex"));
        swipe(100, 275, 150, 275);
        assertEquals(1, f("selectedIndex"));
        swipe(150, 275, 100, 275);
        assertEquals(0, f("selectedIndex"));
    }

    @Test
    public void creditsScrollPauseAndGoBack() {
        open(3);
        assertEquals(3, f("screenState"));
        // Credits scroll one pixel per tick, so five ticks lower creditsScrollY by 5. Fire pauses
        // the scroll, so the next five ticks leave it unchanged.
        int y = f("creditsScrollY");
        tick(5);
        assertEquals(y - 5, f("creditsScrollY"));
        press(-5);
        tick(5);
        assertEquals(y - 5, f("creditsScrollY"));
        // A tap at the bottom-right corner returns from credits (3) to the menu (2).
        tap(225, 310);
        assertEquals(2, f("screenState"));
    }

    @Test
    public void highScoresOpenAndGoBack() {
        open(1);
        assertEquals(4, f("screenState"));
        // -8 (clear) leaves the high scores (4) for the menu (2).
        press(-8);
        assertEquals(2, f("screenState"));
    }

    @Test
    public void soundItemToggles() {
        open(2);
        // toMenu answered "no sound", so the fire press inside open() turned sound on, and a
        // second press turns it off.
        assertTrue(SoundManager.instance.isEnabled());
        press(-5);
        assertFalse(SoundManager.instance.isEnabled());
    }

    @Test
    public void exitClosesTheGame() {
        open(4);
        // The exit item ends the MIDlet through notifyDestroyed, which EmulatorRunner records. It
        // also leaves no SoundManager instance behind.
        assertTrue(EmulatorRunner.destroyed);
        assertNull(SoundManager.instance);
    }
}
