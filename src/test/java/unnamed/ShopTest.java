/*
 * Tests the gem shop, opened from the tutorial stage while the player holds no gems: first a
 * purchase that the SMS stub turns down, then a purchase completed by calling the success handler
 * directly.
 */
package unnamed;

import static Core.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import harness.EmulatorRunner;

/** The shop (screen 12) over a stage with no gems. */
@RunWith(EmulatorRunner.class)
public class ShopTest {
    /** Play from the main menu, then the left soft key opens the shop. */
    private static ShopMessageScreen openShop() {
        toMenu();
        press(-5);
        runUntil("TutorialScreen", 300);
        // In the tutorial with no gems, the left soft key opens the shop after one tick.
        press(-6);
        tick(1);
        return (ShopMessageScreen) runUntil("ShopMessageScreen", 1);
    }

    @Test
    public void unpaidSmsKeepsGemsAndBackReturnsToStage() throws Exception {
        openShop();
        // Fire starts a purchase, shown as state 2 while sending. The stub's send fails after one
        // second, and the state goes back to 1 with the failure popup and still no gems.
        press(-5);
        assertEquals(2, ((Number) get(screen(), "state")).intValue());
        for (int i = 0; i < 300 && ((Number) get(screen(), "state")).intValue() != 1; i++) {
            Thread.sleep(10);
            tick(1);
        }
        assertEquals("MUA THẤT BẠI!", get(screen().popup, "message"));
        assertEquals(0, HighScoreData.gems);
        // The left soft key returns to the tutorial, which is still showing five ticks later.
        press(-6);
        runUntil("TutorialScreen", 1);
        tick(5);
        assertEquals("TutorialScreen", screen().getClass().getSimpleName());
    }

    @Test
    public void paidAnswerAddsTwoSavedGems() {
        ShopMessageScreen shop = openShop();
        // Runs the success path as a paid answer would. The scene returns to play state 2, and the
        // gems are saved: reloading after zeroing them restores 2.
        new PurchaseSuccessHandler(new SmsSendThread(shop)).execute();
        assertEquals(2, GameScene.instance.playState);
        HighScoreData.gems = 0;
        HighScoreData.load();
        assertEquals(2, HighScoreData.gems);
    }
}
