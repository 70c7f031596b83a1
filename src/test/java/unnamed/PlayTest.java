/*
 * Plays the tutorial and the stages by placing BattleManager's player directly and stepping
 * GameMain, then checks collisions, pickups, stars and saved scores. play() starts a stage as
 * level select does, through the loading screen. touch() moves the player and makes one step, so
 * that the game's own collision checks run. finish() first proves, with a breadth-first search
 * over the tile map, that every pickup can be reached, then takes the coins and the goal.
 */
package unnamed;

import static Core.GameDriver.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;

import harness.EmulatorRunner;

/** The tutorial, the stages, results and the rules of play, through GameMain. */
@RunWith(EmulatorRunner.class)
public class PlayTest {
    /** Stage n from the menu the way level select starts it (loading bar, then screen 5). */
    private static BattleManager play(int n) {
        toMenu();
        HighScoreData.currentLevel = n;
        // Screen 10 is the loading screen, and startLoading(5) makes it load into screen 5.
        // Loading finishes off the tick loop, so up to 500 sleeping ticks are allowed.
        screen().switchScreen((short) 10);
        ((LoadingScreen) screen()).startLoading(5);
        runUntil("GameScene", 500);
        return GameScene.instance.battle;
    }

    /** Puts the player on (x, y) and steps once, so that it touches what lies there. */
    private static void touch(BattleManager b, int x, int y) {
        // An up press after the move makes the player step, so update sees what lies on the new
        // spot. The two ticks let the touch take effect.
        b.player.setPosition(x, y);
        press(-1);
        tick(2);
    }

    private static Pickup[] pickups(BattleManager b) {
        Pickup[] p = new Pickup[b.pickups.size()];
        // Copies the Vector into an array, so pickups removed later do not shift the indices that
        // the tests use.
        b.pickups.copyInto(p);
        return p;
    }

    private static int step(GameScene s) {
        return ((Integer) get(s, "step")).intValue();
    }

    /** Takes every coin, then the goal, each checked reachable over walkable tiles from the start. */
    private static void finish(BattleManager b) {
        TileMap m = b.map;
        int[] q = new int[m.rows * m.cols];
        boolean[] seen = new boolean[q.length];
        int n = 1;
        // Breadth-first search over 16-pixel tiles, starting from the player's tile. q is the
        // queue of tile indices r * cols + c, and n is its length.
        seen[q[0] = (int) b.player.posY / 16 * m.cols + (int) b.player.posX / 16] = true;
        for (int i = 0; i < n; i++)
            for (int d = 0; d < 4; d++) {
                // For d = 0..3, (d - 1) % 2 and (d - 2) % 2 give the steps (-1, 0), (0, -1), (1,
                // 0) and (0, 1), because Java's % keeps the sign of the dividend.
                int r = q[i] / m.cols + (d - 1) % 2, c = q[i] % m.cols + (d - 2) % 2;
                // A tile value of 0 is treated as a wall, and every other value as walkable.
                if (m.tileAt(r, c) != 0 && !seen[r * m.cols + c])
                    seen[q[n++] = r * m.cols + c] = true;
            }
        // With the monsters gone, no hit can send the player back while collecting.
        b.monsters.removeAllElements();
        Pickup[] p = pickups(b);
        for (int i = 0; i < p.length; i++) {
            // Each pickup's tile must have been reached by the search. Kind 2 counts as a coin,
            // and the last pickup is treated as the goal.
            assertTrue("stage " + b.stage + " pickup " + i, seen[p[i].getY() / 16 * m.cols + p[i].getX() / 16]);
            if (p[i].kind == 2)
                touch(b, p[i].getX(), p[i].getY());
        }
        // The goal is touched only after every coin.
        touch(b, p[p.length - 1].getX(), p[p.length - 1].getY());
    }

    @Test
    public void playRunsTheTutorialThenStage1() {
        toMenu();
        press(-5);
        // The tutorial screen is a GameScene, so its battle field and private step field are read
        // directly.
        GameScene t = (GameScene) runUntil("TutorialScreen", 500);
        BattleManager b = t.battle;
        // Moves right until the tutorial reaches step 3, then ticks until step 5. By then exactly
        // one hit has been counted.
        for (int i = 0; i < 40 && step(t) < 3; i++) {
            press(-4);
            tick(1);
        }
        for (int i = 0; i < 300 && step(t) < 5; i++)
            tick(1);
        assertEquals(1, b.collisionCount);
        tick(10); // the blink: back to the start area
        Pickup[] p = pickups(b);
        // Touching the first coin moves the tutorial to step 7, where fire uses a gem and slows
        // the monsters.
        touch(b, p[1].getX(), p[1].getY());
        assertEquals(7, step(t));
        press(-5);
        assertTrue(b.slowed);
        // Touching pickups 1 to 3 takes the rest and the goal. On the result screen the right soft
        // key goes on to stage 1.
        for (int i = 1; i < 4; i++)
            touch(b, p[i].getX(), p[i].getY());
        runUntil("ResultScreen", 3);
        tick(2);
        press(-7);
        runUntil("GameScene", 500);
        assertEquals(1, GameScene.instance.battle.stage);
    }

    @Test
    public void everyStageCanBeFinishedAndTheLastLeadsToScoreEntry() {
        play(1);
        // Every stage is finished without a hit, so each earns 3 stars. The right soft key on the
        // results leads to the next stage, and after stage 24 to score entry.
        for (int n = 1; n <= 24; n++) {
            BattleManager b = GameScene.instance.battle;
            assertEquals(n, b.stage);
            assertTrue(b.monsters.size() > 0);
            finish(b);
            runUntil("ResultScreen", 3);
            tick(2);
            assertEquals(3, HighScoreData.starTable[n]);
            press(-7);
            runUntil(n < 24 ? "GameScene" : "ScoreEntryScreen", 3);
        }
    }

    @Test
    public void aHitBlinksBackToTheSafeAreaAndCoinsComeBeforeTheGoal() {
        BattleManager b = play(4);
        Pickup[] p = pickups(b); // start area, two coins, goal
        touch(b, p[1].getX(), p[1].getY());
        assertEquals(1, b.collected.size());
        touch(b, 24, 104); // steps up into the start area: the respawn point is its centre
        Monster m = (Monster) b.monsters.elementAt(0);
        b.player.posX = m.posX;
        b.player.posY = m.posY;
        // Standing on the first monster counts one hit. After the 10-tick blink the player is at
        // p[0], the start area's centre.
        tick(1);
        assertEquals(1, b.collisionCount);
        tick(10);
        assertEquals(p[0].getX(), (int) b.player.posX);
        assertEquals(p[0].getY(), (int) b.player.posY);
        // The coin taken before the hit is back, so all four pickups are present again.
        assertEquals(4, b.pickups.size());
        b.monsters.removeAllElements();
        touch(b, p[1].getX(), p[1].getY());
        // The goal p[3] does not end the stage while a coin is missing. After the second coin, the
        // goal does.
        touch(b, p[3].getX(), p[3].getY());
        runUntil("GameScene", 1);
        touch(b, p[2].getX(), p[2].getY());
        touch(b, p[3].getX(), p[3].getY());
        runUntil("ResultScreen", 1);
    }

    @Test
    public void starsFollowTheDeathsAndAreSavedAndTheLeftButtonReplays() {
        play(2);
        // Death counts sit on either side of 10, 30 and 50. Stars are 3 - i / 2, which gives 3, 3,
        // 2, 2, 1, 1, 0: 0–10 deaths earn 3 stars, 11–30 earn 2, 31–50 earn 1, and 51 or more earn
        // 0.
        int[] deaths = { 0, 10, 11, 30, 31, 50, 51 };
        for (int i = 0; i < deaths.length; i++) {
            GameScene.instance.battle.collisionCount = deaths[i];
            GameScene.instance.finishStage();
            runUntil("ResultScreen", 1);
            tick(2);
            // Reloading from the record store shows that the score and stars were saved, not only
            // held in memory.
            HighScoreData.load();
            assertEquals(deaths[i], HighScoreData.scoreTable[2]);
            assertEquals(3 - i / 2, HighScoreData.starTable[2]);
            // The left soft key on the results replays the same stage.
            press(-6);
            runUntil("GameScene", 1);
            assertEquals(2, GameScene.instance.stage);
        }
    }

    @Test
    public void aGemSlowsTheMonstersFor132TicksThenTheShopOpens() {
        BattleManager b = play(1);
        HighScoreData.gems = 1;
        GameScene.instance.updatePlayState();
        Monster m = (Monster) b.monsters.elementAt(0);
        press(-5);
        assertEquals(0, HighScoreData.gems);
        // After fire spends the gem, the monster stays put for 10 ticks and moves on the 11th.
        // After 131 ticks slowTimer is 1, and the slow ends on the 132nd.
        int y = m.posY;
        tick(10);
        assertEquals(y, m.posY);
        tick(1);
        assertTrue(y != m.posY);
        tick(120);
        assertTrue(b.slowed);
        assertEquals(1, b.slowTimer);
        tick(1);
        assertFalse(b.slowed);
        // With no gems left, fire opens the shop instead.
        press(-5);
        runUntil("ShopMessageScreen", 1);
    }

    @Test
    public void pauseMenuResumesTogglesSoundSavesScoreAndLeaves() {
        play(2);
        // The right soft key pauses, and down then fire resumes. Hiding the canvas pauses again.
        // Two downs and fire turn sound on (toMenu had it off), and one more down and fire leave
        // to the menu.
        press(-7);
        runUntil("InGameMenu", 1);
        press(-2);
        press(-5);
        runUntil("GameScene", 1);
        hide();
        runUntil("InGameMenu", 1);
        press(-2);
        press(-2);
        press(-5);
        assertTrue(Core.SoundManager.instance.isEnabled());
        press(-2);
        press(-5);
        runUntil("MainMenu", 1);
        play(2);
        // After the turn to 320x240, the pause button sits at x 295. Pausing and firing then leads
        // to score entry.
        resize(320, 240);
        assertEquals(295, ((Integer) get(screen(), "pauseX")).intValue());
        press(-7);
        press(-5);
        runUntil("ScoreEntryScreen", 1);
    }

    @Test
    public void levelSelectOpensPlayedLevelsAndTheNextOnly() {
        toMenu();
        // Levels 1–3 have scores, so levels up to 4, the one after them, are unlocked.
        for (int i = 1; i <= 3; i++)
            HighScoreData.scoreTable[i] = 5;
        screen().switchScreen((short) 8);
        assertEquals(4, ((Integer) get(screen(), "maxUnlocked")).intValue());
        // Down and fire open level select, and two ups land on a level below 4, which then starts.
        press(-2);
        press(-5);
        runUntil("LevelSelectScreen", 1);
        press(-1);
        press(-1);
        int played = ((Integer) get(screen(), "selectedIndex")).intValue();
        assertTrue(played < 4);
        press(-5);
        runUntil("GameScene", 500);
        assertEquals(played, GameScene.instance.stage);
    }

    @Test
    public void aMonsterWalksItsPathOneAxisAtATimeAndLoops() {
        // A monster built alone, whose path is the corners of a 10-pixel square at speed 4. It
        // moves along one axis at a time: from 8,0 the 4-pixel step reaches x 10 with 2 to spare,
        // which carries down to 10,2. After 0,0 it starts the path again.
        Monster m = new Monster(null);
        m.init();
        m.setPosition(0, 0);
        m.update();
        int[] p = { 10, 0, 10, 10, 0, 10, 0, 0 };
        for (int i = 0; i < 8; i += 2)
            m.addPathPoint(new Point(p[i], p[i + 1], 4));
        String walk = "";
        for (int i = 0; i < 11; i++) {
            m.update();
            walk += m.posX + "," + m.posY + " ";
        }
        assertEquals("4,0 8,0 10,2 10,6 10,10 6,10 2,10 0,8 0,4 0,0 4,0 ", walk);
    }
}
