/*
 * Runs one battle session. initialize empties the entity lists, creates the player and the
 * TileMap, has a Stage loader fill this manager, and then sizes the viewport from the map. update
 * is called once per tick. It scrolls the viewport after the player, moves monsters and orbits,
 * counts hits through onCollision and checks whether the stage is finished. activateSlow freezes
 * the monsters, and update then steps them only every countdownReset ticks until repeatCount runs
 * out. mapX and mapY are public static copies of the viewport's screen offset.
 */
package unnamed;

import java.util.Vector;

/**
 * Owns one battle: the map, player, viewport and the monster, orbit, pickup and collected lists,
 * plus the timed slow-down state.
 */
public final class BattleManager {

    /**
     * buildMap must run after the TileMap is created, because it sizes the viewport from
     * the map's pixel dimensions.
     */
    public final void initialize(int stage, int curw, int curh) {

        this.stage = stage;


        GameConfig.applyConfig(1.D);
        this.player = new CharacterMover(this);
        this.player.init();

        // An existing Vector is emptied rather than replaced, so references other objects already
        // hold to it stay valid after a restart. The three lists below are handled the same way.
        if (this.monsters == null) {
            this.monsters = new Vector();
        } else {
            this.monsters.removeAllElements();
        }

        if (this.orbits == null) {
            this.orbits = new Vector();
        } else {
            this.orbits.removeAllElements();
        }

        if (this.pickups == null) {
            this.pickups = new Vector();
        } else {
            this.pickups.removeAllElements();
        }

        if (this.collected == null) {
            this.collected = new Vector();
        } else {
            this.collected.removeAllElements();
        }
        this.goalReached = false;
        this.collisionCount = 0;

        // The map is created and the stage loaded only after the lists are emptied, so anything
        // the Stage loader adds to them is not cleared afterwards.
        this.map = new TileMap(this);
        new Stage(this).load();

        // The slow-down counters are reset after loading, so each battle starts unslowed with
        // pulse at -1, which makes the first slowed tick reload pulse.
        this.slowed = false;
        this.pulse = -1;
        this.slowTimer = 0;
        this.repeatCount = 0;
        this.countdown = 0;
        buildMap(curw, curh);
    }

    public final void update() {
        // The viewport animates, and its offsets are copied into mapX and mapY before centerOn is
        // given the player's new position.
        this.viewport.animate();
        mapX = this.viewport.getScreenX();
        mapY = this.viewport.getScreenY();

        Monster monster;
        this.player.update();
        this.viewport.centerOn((int) this.player.posX, (int) this.player.posY);

        int l;
        // While slowed, collisions are still checked every tick, so each overlapping frozen
        // monster counts once per tick. Monsters and orbits advance only once every
        // countdownReset ticks.
        if (this.slowed) {
            l = this.monsters.size();
            while (--l >= 0) {
                if (this.player.collidesWith((Monster) this.monsters.elementAt(l))) {
                    onCollision();
                }
            }

            // Worked case after one activateSlow: countdown is 11 and repeatCount is 12, so
            // monsters step on ticks 11, 22, … 132. At the twelfth expiry repeatCount reaches 0,
            // slowed ends and every monster is unfrozen.
            if (--this.countdown <= 0) {
                if (--this.repeatCount <= 0) {
                    this.slowed = false;

                    l = this.monsters.size();
                    while (--l >= 0) {
                        monster = (Monster) this.monsters.elementAt(l);
                        monster.setFrozen(false);
                    }
                } else {
                    this.countdown = this.countdownReset;
                }

                // On the final expiry the monsters were unfrozen just above, so this last step
                // runs on unfrozen monsters.
                l = this.monsters.size();
                while (--l >= 0) {
                    monster = (Monster) this.monsters.elementAt(l);
                    monster.update();
                }

                l = this.orbits.size();
                if (l > 0) {
                    int j = l;
                    while (--j >= 0) {
                        ((Orbit) this.orbits.elementAt(j)).advance();
                    }
                }
            }
            // pulse counts down 23 ticks, and slowTimer loses one each time pulse reaches 0. Once
            // slowTimer is at or below 0, pulse is set to 1, so the next tick decrements slowTimer
            // again.
            if (this.pulse <= 0) {
                this.pulse = 23;
            }
            if (--this.pulse <= 0 && --this.slowTimer <= 0) {
                this.pulse = 1;
            }
        } else {
            // When not slowed, each monster moves before its collision test, so a hit is judged on
            // the position after this tick's move.
            l = this.monsters.size();
            while (--l >= 0) {
                monster = (Monster) this.monsters.elementAt(l);
                monster.update();
                if (this.player.collidesWith(monster)) {
                    onCollision();
                }
            }

            l = this.orbits.size();
            if (l > 0) {
                int k = l;
                while (--k >= 0) {
                    ((Orbit) this.orbits.elementAt(k)).advance();
                }
            }
        }

        // goalReached is one-shot. The stage is finished only if no entry in pickups has kind 2.
        if (this.goalReached) {
            this.goalReached = false;
            boolean cleared = true;
            for (int i = this.pickups.size(); --i >= 0;) {
                if (((Pickup) this.pickups.elementAt(i)).kind == 2) {
                    cleared = false;
                    break;
                }
            }
            if (cleared) {
                // finishStage runs at most once per goal signal, because goalReached was cleared
                // above.
                GameScene.instance.finishStage();
            }
            return;
        }
    }

    public final void buildMap(int curw, int curh) {
        int tw = this.map.getPixelWidth();
        int th = this.map.getPixelHeight();

        this.viewport = new Viewport(tw, th, 3);
        // The view starts 29 px down and is 29 px shorter than the screen; a 240×320 screen gets a
        // 240×291 view at y 29.
        this.viewport.setViewport(0, 29, curw, curh - 29);
        mapX = this.viewport.getScreenX();
        mapY = this.viewport.getScreenY();
    }

    private void onCollision() {
        System.out.println("CManager.processCollision chara collision monster at time=" + System.currentTimeMillis());
        this.player.startBlink();
        this.collisionCount++;
        Core.SoundManager.instance.playSound(2);
    }

    public final void activateSlow(double diff, int amount) {

        // Counters are cleared only when no slow-down is running. A call during one keeps them, so
        // repeatCount gains another 12 and slowTimer another 6, lengthening the effect while
        // countdown restarts at 11.
        if (!this.slowed) {
            this.pulse = -1;
            this.slowTimer = 0;
            this.repeatCount = 0;
            this.countdown = 0;
        }

        this.slowed = true;

        if (!this.slowed) {
            return;
        }

        this.countdownReset = 11;
        this.countdown = this.countdownReset;
        this.repeatCount += 138 / this.countdownReset;

        // Only the monsters in the list at this moment are frozen; monsters added later are not.
        int index = this.monsters.size();
        while (--index >= 0) {
            ((Monster) this.monsters.elementAt(index)).setFrozen(true);
        }

        this.slowTimer += 6;
    }
    private Viewport viewport;
    public TileMap map;
    public int stage;
    public CharacterMover player;
    public Vector monsters;
    public Vector orbits;
    public Vector pickups;
    public Vector collected;
    public boolean goalReached;
    public int collisionCount;
    public boolean slowed;
    /**
     * Ticks left until the next slowed monster step.
     */
    private int countdown;
    private int countdownReset;
    /**
     * Slowed monster steps left before slowed is cleared.
     */
    private int repeatCount;
    private int pulse;
    public int slowTimer;
    /**
     * Refreshed by update and by buildMap from the viewport's screen position.
     */
    public static int mapX;
    public static int mapY;
}
