package unnamed;

import java.util.Vector;

/**
 * Owns one battle: the player, scene, viewport and the monster, effect, trap and projectile lists,
 * plus the timed slow-down state.
 */
public final class BattleManager {

    /**
     * buildMap must run after the player TileMap is created, because it sizes the viewport from
     * the player's pixel dimensions.
     */
    public final void initialize(int i, int curw, int curh) {

        level = i;


        GameConfig.applyConfig(1.D);
        this.scene = new CharacterMover(this);
        this.scene.init();

        // Existing vectors are cleared rather than replaced.
        if (this.monsters == null) {
            this.monsters = new Vector();
        } else {
            this.monsters.removeAllElements();
        }

        if (this.effects == null) {
            this.effects = new Vector();
        } else {
            this.effects.removeAllElements();
        }

        if (this.traps == null) {
            this.traps = new Vector();
        } else {
            this.traps.removeAllElements();
        }

        if (this.projectiles == null) {
            this.projectiles = new Vector();
        } else {
            this.projectiles.removeAllElements();
        }
        this.finished = false;
        this.collisionCount = 0;

        this.player = new TileMap(this);
        Stage stage;
        (stage = new Stage(this)).load();

        this.slowed = false;
        this.pulse = -1;
        this.slowTimer = 0;
        this.repeatCount = 0;
        this.countdown = 0;
        buildMap(curw, curh);
    }

    public final void update() {
        this.field.animate();
        mapWidth = this.field.getScreenX();
        mapHeight = this.field.getScreenY();

        Monster monster;
        this.scene.update();
        this.field.centerOn((int) this.scene.posX, (int) this.scene.posY);

        int l;
        // While slowed, collisions are still checked every tick, so each overlapping frozen
        // monster counts once per tick. Monsters and effects advance only once every
        // countdownReset ticks.
        if (this.slowed) {
            l = this.monsters.size();
            while (--l >= 0) {
                if (this.scene.collidesWith((Monster) this.monsters.elementAt(l))) {
                    onCollision();
                }
            }

            if (--this.countdown <= 0) {
                // Each expiry of the 11-tick countdown uses up one repeat. When none are left the
                // monsters are unfrozen and normal play resumes.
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

                l = this.monsters.size();
                while (--l >= 0) {
                    monster = (Monster) this.monsters.elementAt(l);
                    monster.update();
                }

                l = this.effects.size();
                if (l > 0) {
                    int j = l;
                    while (--j >= 0) {
                        Orbit o;
                        (o = (Orbit) this.effects.elementAt(j)).advance();
                    }
                }
            }
            // slowTimer drops by one every 23 ticks. The 6 added per activation therefore lasts 6
            // × 23 = 138 ticks.
            if (this.pulse <= 0) {
                this.pulse = 23;
            }
            if (--this.pulse <= 0 && --this.slowTimer <= 0) {
                this.pulse = 1;
            }
        } else {
            // In normal play each monster moves before its collision check, so a hit is tested
            // against the new position.
            l = this.monsters.size();
            while (--l >= 0) {
                monster = (Monster) this.monsters.elementAt(l);
                monster.update();
                if (this.scene.collidesWith(monster)) {
                    onCollision();
                }
            }

            l = this.effects.size();
            if (l > 0) {
                int k = l;
                while (--k >= 0) {
                    Orbit o;
                    (o = (Orbit) this.effects.elementAt(k)).advance();
                }
            }
        }

        // finished is one-shot. The scene scrolls forward only if no entry in traps has owner 2.
        if (this.finished) {
            this.finished = false;
            boolean canScroll = true;
            for (int i = this.traps.size(); --i >= 0;) {
                Pickup pickup;
                if ((pickup = (Pickup) this.traps.elementAt(i)).owner == 2) {
                    canScroll = false;
                    break;
                }
            }
            if (canScroll) {
                GameScene.instance.scrollForward();
            }
            return;
        }
    }

    public final void buildMap(int curw, int curh) {
        int tw = this.player.getPixelWidth();
        int th = this.player.getPixelHeight();

        this.field = new Viewport(tw, th, 3);
        // The top 29 pixels of the screen are excluded from the map viewport.
        this.field.setViewport(0, 29, curw, curh - 29);
        mapWidth = this.field.getScreenX();
        mapHeight = this.field.getScreenY();
    }

    private void onCollision() {
        System.out.println("CManager.processCollision chara collision monster at time=" + System.currentTimeMillis());
        this.scene.startBlink();
        this.collisionCount++;
        Core.SoundManager.instance.playSound(2);
    }

    public final void activateSlow(double diff, int amount) {

        // Counters reset only on a fresh activation. A repeat activation while already slowed
        // stacks time on top of what is left.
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
        // 138 / 11 = 12 in integer division, so one activation adds 12 × 11 = 132 slowed ticks.
        this.repeatCount += 138 / this.countdownReset;

        int index = this.monsters.size();
        while (--index >= 0) {
            Monster monster;

            (monster = (Monster) this.monsters.elementAt(index)).setFrozen(true);
        }

        this.slowTimer += 6;
    }
    private Viewport field;
    public TileMap player;
    public int level;
    public CharacterMover scene;
    public Vector monsters;
    public Vector effects;
    public Vector traps;
    public Vector projectiles;
    public boolean finished;
    public int collisionCount;
    public boolean slowed;
    private int countdown;
    private int countdownReset;
    private int repeatCount;
    private int pulse;
    public int slowTimer;
    public static int mapWidth;
    public static int mapHeight;
}
