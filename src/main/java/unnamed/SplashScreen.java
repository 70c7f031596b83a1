/*
 * Runs a three-stage startup screen. Stage 0 shows the logo for three update ticks. Stage 1 reads
 * /dat/code.dat, parses it into shared settings, starts a GameInfoFetcher and waits. Once the
 * screen is marked loaded and more than 100 ms have passed since enter, stage 2 loads button and
 * background images and asks whether to enable sound. Either bottom-corner button, or actions 18
 * to 20, sets the sound manager and switches to screen 1. getToken, applyConfig and setLoaded give
 * other classes access to private state.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends Core.GameScreen {

    public final void enter() {
        try {
            // A missing logo only prints a stack trace, and logoImage then stays null.
            this.logoImage = Image.createImage("/jamo.png");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        this.startTime = System.currentTimeMillis();
        this.stage = 0;
        // With countdown 3, the third update moves the screen to stage 1.
        this.countdown = 3;
    }

    public final void update() {
        if (this.stage == 0) {

            if (this.countdown > 0 && --this.countdown == 0) {
                this.stage = 1;
                this.loaded = false;

                byte[] config = Viewport.readResource("/dat/code.dat");
                // The bytes are decoded with the platform default charset, and surrounding
                // whitespace is trimmed before parsing.
                this.parseConfig(new String(config).trim());
                MainMenu.moreGamesAvailable = false;
                // Stage 1 then waits for loaded, which in this class is set to true only by
                // setLoaded.
                new GameInfoFetcher(this).start();
                return;
            }
        } else if (this.stage == 1) {
            // Leaving stage 1 needs both loaded and more than 100 ms since enter.
            if (this.loaded && System.currentTimeMillis() - this.startTime > 100L) {
                try {
                    this.cancelImage = Image.createImage("/img/bt_cancel.png");
                    this.checkImage = Image.createImage("/img/bt_check.png");
                    this.bgImage = Image.createImage("/img/bg.png");
                    this.soundImage = Image.createImage("/img/bg_op_enablesound.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // stage is set to 2 before registerHotspots, because that method registers touch
                // areas only in stage 2.
                this.stage = 2;
                this.registerHotspots();
                this.onShow();
            }
        }
    }

    public final void paint(Graphics g) {
        resetClip(g);
        g.setColor(0);
        g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);

        int x = Core.GameMain.screenWidth >> 1;
        int y = Core.GameMain.screenHeight >> 1;

        if (this.stage == 0 || this.stage == 1) {
            g.drawImage(this.logoImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else if (this.stage == 2) {
            g.drawImage(this.bgImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(this.soundImage, x, y, Graphics.HCENTER | Graphics.VCENTER);
            drawText(g, "Bạn có muốn để âm thanh khi chơi không?", x, y - 8, 2);
            // Buttons sit 15 px from the bottom corners. Their 50×50 touch areas are set up in
            // registerHotspots.
            int btnY = Core.GameMain.screenHeight - 15;
            g.drawImage(this.cancelImage, 15, btnY, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(this.checkImage, Core.GameMain.screenWidth - 15, btnY, Graphics.BOTTOM | Graphics.RIGHT);

        }
    }

    public final void release() {
        this.logoImage = null;
        this.checkImage = null;
        this.cancelImage = null;
        this.token = null;
        this.bgImage = null;
        this.soundImage = null;
    }

    public final void onShow() {
    }

    public final void registerHotspots() {
        int btnW = 50;
        int btnH = 50;
        // Hotspot 0 is the bottom-left 50×50 square and hotspot 1 the bottom-right one. On a
        // 240×320 screen they start at (0, 270) and (190, 270).
        if (this.stage == 2) {
            int h = Core.GameMain.screenHeight - btnH;
            Core.Input.registerTouchArea(0, 0, h, btnW, btnH);
            Core.Input.registerTouchArea(1, Core.GameMain.screenWidth - btnW, h, btnW, btnH);
        }
    }

    public final void onTouch(int hotspot, int x, int y) {
        if (this.stage == 2) {
            // A touch on the left button maps to action 19 and a touch on the right button to
            // action 20.
            if (hotspot == 0) {
                this.onAction(19);
            } else if (hotspot == 1) {
                this.onAction(20);
            }
        }
    }

    public final void onAction(int action) {
        if (this.stage == 2) {
            // Actions 18 and 19 turn sound off and 20 turns it on. Each then switches to screen 1,
            // and other actions are ignored.
            switch (action) {
                case 18:
                case 19:
                    soundManager.setEnabled(false);
                    switchScreen((short) 1);
                    break;
                case 20:
                    soundManager.setEnabled(true);
                    switchScreen((short) 1);
                    break;
            }
        }
    }

    /**
     * Fields are split on ':' and subfields on '#'. For example "t#u:k:s,x" sets gameTag t,
     * serverUrl u, token k and shopNumber s. Extra fields are ignored. A missing subfield throws and
     * is caught, keeping the values set before it.
     */
    private void parseConfig(String config) {
        if (!config.equals("") && config != null) {
            try {
                String conf[] = ResourceLoader.split(config, ":");
                for (int i = 0; i < conf.length; i++) {
                    String sub[] = ResourceLoader.split(conf[i], "#");
                    switch (i) {
                        case 0:
                            ScoreEntryScreen.gameTag = sub[0];
                            ScoreEntryScreen.serverUrl = sub[1];
                            break;

                        case 1:
                            this.token = sub[0];
                            break;

                        case 2:
                            // Only the text before the first comma of the third field is kept.
                            String subShop[] = ResourceLoader.split(sub[0], ",");
                            ShopMessageScreen.shopNumber = subShop[0];
                            break;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    static String getToken(SplashScreen screen) {
        return screen.token;
    }

    static void applyConfig(SplashScreen screen, String config) {
        screen.parseConfig(config);
    }

    // The flag argument is ignored; the screen is always marked as loaded.
    static boolean setLoaded(SplashScreen screen, boolean loaded) {
        screen.loaded = true;
        return true;
    }

    /**
     * 0 is the logo delay, 1 waits for loaded, and 2 is the sound prompt.
     */
    private int stage;
    private int countdown;
    private long startTime;
    private Image logoImage = null;
    private String token;
    private boolean loaded;
    private Image checkImage = null;
    private Image cancelImage = null;
    private Image bgImage = null;
    private Image soundImage = null;


}
