/*
 * Runs the main menu as a state machine on screenState: 1 shows a splash while update loads
 * resources over two frames, 2 shows the menu, 3 scrolls credits, 4 shows high scores, and 5 and 6
 * release the current state and then switch screens. Screen width picks one of two layouts: above
 * 290 px a vertical list scrolled through a Viewport, otherwise a horizontal strip that slides one
 * 240 px item at a time. Key input goes through onAction, and the touch handlers either map taps
 * and swipes onto the same key codes or forward them to the Viewport. activateMenuItem turns the
 * selected index into an action, shifting indices when the continue and more-games items are left
 * out. layout is called whenever the menu enters state 2, 3 or 4, since it sets the geometry and
 * wrapped text those states paint with.
 */
package unnamed;

import Core.GMain;
import Core.GameMain;
import Core.GameScreen;
import Core.Input;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MainMenu extends GameScreen {
    /**
     * Loading progress inside state 1: -1 before enter, 0 after enter, 1 for one frame, and 2 once
     * resources are loaded.
     */
    private byte loadStep = -1;
    /**
     * True when the screen is wider than 290 px. It selects the vertical Viewport list over the
     * horizontal sliding strip, and update and layout both recompute it.
     */
    private boolean wideScreen;

    private Image bgMenu = null;
    private Image gameNameImage = null;
    private Image bgImage  = null;
    private Image mainMenuBg = null;
    private Image focusImage = null;
    private Image backButton = null;

    /**
     * Index into menuItemImages, not into the full list of seven names; activateMenuItem maps it
     * back by shifting for hidden items.
     */
    private byte selectedIndex = 0;
    /**
     * Row height in px; layout sets it to 30 in both layouts before the menu is painted.
     */
    private short itemHeight = 45;

    private boolean hasContinue = false;
    /**
     * Number of shown items: seven, minus one for each hidden item.
     */
    private short menuItemCount = 7;
    private Image[] menuItemImages;
    private short menuTop = 100;
    private short menuLeft = 50;
    /**
     * Created only in the wide layout; paint, onAction and the touch handlers use it only when
     * wideScreen is true.
     */
    private Viewport listView = null;

    /**
     * Read when the item list is built and in activateMenuItem; when false the more-games item is
     * removed and the items after it move up by one.
     */
    public static boolean moreGamesAvailable = false;

    /**
     * Loads only the two splash images so state 1 can paint at once; everything else waits for
     * update.
     */
    public final void enter() {
        try {
            this.bgMenu = Image.createImage("/img/bg_menu.png");
            this.gameNameImage = Image.createImage("/img/game_name.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.screenState = 1;
        this.loadStep = 0;
    }

    public final void update() {
        if(this.screenState == 1) {
            // Step 0 only advances, so at least one splash frame is painted before the heavy
            // loading of step 1.
            if(this.loadStep == 0) {
                this.loadStep = 1;
            } else if(this.loadStep == 1) {
                // second loading step: load all menu resources
                this.loadStep = 2;
                this.soundManager.queueSound(0, -1);
                this.wideScreen = GameMain.screenWidth > 290;

                try {
                    if(this.wideScreen) {
                        this.mainMenuBg = Image.createImage("/img/bg_op_main_menu_large.png");
                    } else {
                        this.mainMenuBg = Image.createImage("/img/bg_op_main_menu_small.png");
                        this.arrowImage = Image.createImage("/img/bt_arrow.png");
                    }

                    this.focusImage = Image.createImage("/img/focusmenu.png");
                    this.backButton = Image.createImage("/img/bt_back.png");
                    this.speakerIcon = Image.createImage("/img/loa.png");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                HighScoreData.load();
                // The continue item is shown only when HighScoreData.nothingToContinue is false.
                this.hasContinue = !HighScoreData.nothingToContinue;
                // Seven image names in menu order; the removals below show that index 0 is the
                // continue item and index 4 the more-games item.
                String[] items = new String[]{"t_choitiep", "t_choi", "t_diemcao", "t_amthanh", "t_gamekhac", "t_gioithieu", "t_thoat"};
                this.menuItemCount = (short)items.length;

                // Hidden items are set to null rather than removed, so the loop below can skip
                // them and pack the rest. Without continue and more games, five images remain,
                // from indices 1, 2, 3, 5 and 6.
                if(!this.hasContinue) {
                    items[0] = null;
                    --this.menuItemCount;
                }

                if(!moreGamesAvailable) {
                    items[4] = null;
                    --this.menuItemCount;
                }

                this.menuItemImages = new Image[this.menuItemCount];
                int imgIdx = 0;

                // imgIdx advances for every non-null name even when its image fails to load, so a
                // failure leaves a null slot but keeps the later images at their indices.
                for(int k = 0; k < items.length; ++k) {
                    if(items[k] != null) {
                        try {
                            this.menuItemImages[imgIdx] = Image.createImage("/img/" + items[k] + ".png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ++imgIdx;
                    }
                }

                if(this.wideScreen) {
                    this.listView = new Viewport(GameMain.screenWidth, 0, 2);
                    this.listView.setListener(null);
                } else {
                    // The narrow strip starts unscrolled; layout then sets the offset and target
                    // from selectedIndex.
                    this.scrollOffset = 0;
                }

                // layout computes menu geometry only in state 2. The state is switched for
                // that call and then put back to 1 until loading ends.
                byte savedState = this.screenState;
                this.screenState = 2;
                this.layout();
                this.screenState = savedState;
                // Must run before any layout call for state 3, which wraps creditsData.
                this.loadCredits();

                try {
                    this.highscoreBg = Image.createImage("/img/bg_op_highscore.png");
                    this.highscoreTitle = Image.createImage("/img/hs_title.png");
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // These fields refer to the same arrays as HighScoreData; only the references are
                // assigned.
                this.highScores = HighScoreData.scores;
                this.highScoreStages = HighScoreData.stages;
                this.highScoreNames = HighScoreData.names;
                // Rows that fit at 40 px each below a 50 px margin, at most 5. A height of 320
                // gives 270 / 40 = 6, capped to 5; 200 gives 3. layout for state 4 sets it to
                // 5 again.
                this.highScoreCount = (byte)((this.height - 50) / 40);
                if(this.highScoreCount > 5) {
                    this.highScoreCount = 5;
                }

                // Loading is complete. Switching to state 2 and calling layout again sets up the
                // menu geometry for display.
                this.screenState = 2;
                this.layout();
            }
        } else if(this.screenState == 2) {
            if(this.wideScreen) {
                this.listView.animate();
            } else {
                // slide the horizontal menu towards the target position
                int step = this.itemWidth / 7;
                if(this.scrollOffset < this.scrollTarget) {
                    this.scrollOffset += step;
                    if(this.scrollOffset > this.scrollTarget) {
                        this.scrollOffset = this.scrollTarget;
                    }
                } else if(this.scrollOffset > this.scrollTarget) {
                    this.scrollOffset -= step;
                    if(this.scrollOffset < this.scrollTarget) {
                        this.scrollOffset = this.scrollTarget;
                    }
                }
            }
        } else if(this.screenState == 5) {
            // State 5 runs over successive updates: subState 0 only advances so the loading text
            // is painted first, 1 releases the current state, and 2 switches to screen 8. subState
            // 3 has no branch, so nothing repeats.
            if(this.subState == 0) {
                this.subState = 1;
            } else if(this.subState == 1) {
                if(GameMain.instance != null && GameMain.instance.currentState != null) {
                    if(GameMain.instance.currentState.popup != null) {
                        GameMain.instance.currentState.popup.dispose();
                    }

                    GameMain.instance.currentState.release();
                    System.gc();
                }

                // If the released state is this screen, release has set screenState to -1; setting
                // 5 again keeps the sequence going.
                this.screenState = 5;
                this.subState = 2;
            } else if(this.subState == 2) {
                this.switchScreen((short)8);
                this.subState = 3;
            }
        } else if(this.screenState == 6) {
            // Same step sequence as state 5, except that step 2 switches to screen 10 and then
            // calls startLoading with 11 on the new current state.
            if(this.subState == 0) {
                this.subState = 1;
            } else if(this.subState == 1) {
                if(GameMain.instance != null && GameMain.instance.currentState != null) {
                    if(GameMain.instance.currentState.popup != null) {
                        GameMain.instance.currentState.popup.dispose();
                    }

                    GameMain.instance.currentState.release();
                    System.gc();
                }

                this.screenState = 6;
                this.subState = 2;
            } else if(this.subState == 2) {
                this.switchScreen((short)10);
                // Assumes switchScreen has already made currentState a LoadingScreen; otherwise
                // the cast throws.
                LoadingScreen loadingScreen = (LoadingScreen)GameMain.instance.currentState;
                loadingScreen.startLoading(11);
                this.subState = 3;
            }
        }

    }

    /**
     * Paints by screenState. Both layouts fill the background first, draw the splash images behind
     * states 1 and 2, and draw credits and high scores over bgImage.
     */
    public final void paint(Graphics g) {
        int cx;
        int cy;
        // States 5 and 6 paint only a filled background and a centred line of text while update
        // releases and switches.
        if(this.screenState == 6) {
            g.setColor(591112);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            this.drawText(g, "Đang tải game...", GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 2);
        } else if(this.screenState == 5) {
            g.setColor(591112);
            g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
            this.drawText(g, "Đang tải chọn cấp độ...", GameMain.screenWidth >> 1, GameMain.screenHeight >> 1, 2);
        } else {
            if(this.wideScreen) {
                g.setColor(591112);
                g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                cx = GameMain.screenWidth >> 1;
                cy = GameMain.screenHeight >> 1;
                if(this.screenState == 1) {
                    g.drawImage(this.bgMenu, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.gameNameImage, cx + 30, cy - 85, Graphics.HCENTER | Graphics.VCENTER);
                } else if(this.screenState == 2) {
                    g.drawImage(this.bgMenu, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.gameNameImage, cx + 30, cy - 85, Graphics.HCENTER | Graphics.VCENTER);
                    // The background's top-right corner sits 11 px left of and 12 px below the
                    // screen centre.
                    g.drawImage(this.mainMenuBg, cx - 11, cy + 12, Graphics.TOP | Graphics.RIGHT);
                    int left = this.menuLeft;
                    // listY is the Viewport's current screen position of the first row, so the
                    // rows and the focus mark move with its scrolling.
                    int listY = this.listView.getScreenY();
                    int itemY = listY;
                    // The 90 px clip matches the Viewport height set in layout, so three 30 px
                    // rows show at a time.
                    g.setClip(0, this.menuTop, GameMain.screenWidth, 90);
                    // position of the sound item, shifted when "continue" is hidden
                    int soundIndex = 2 + (1 - (this.hasContinue ? 0 : 1));

                    // Rows stack itemHeight apart; the speaker icon is drawn beside the sound item
                    // only while sound is enabled.
                    for(int index = 0; index < this.menuItemCount; ++index) {
                        g.drawImage(this.menuItemImages[index], left + 72, itemY + 20, Graphics.HCENTER | Graphics.VCENTER);
                        if(soundIndex == index && this.soundManager.isEnabled()) {
                            g.drawImage(this.speakerIcon, left + 120, itemY + 20, Graphics.VCENTER | Graphics.LEFT);
                        }

                        itemY += this.itemHeight;
                    }

                    // The focus mark is placed from selectedIndex relative to listY, independently
                    // of the loop.
                    g.drawImage(this.focusImage, left + 20, listY + this.selectedIndex * this.itemHeight + 20, Graphics.HCENTER | Graphics.VCENTER);
                } else if(this.screenState == 3) {
                    g.drawImage(this.bgImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    this.drawCredits(g);
                } else if(this.screenState == 4) {
                    g.drawImage(this.bgImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    this.drawHighscores(g);
                }
            } else {
                g.setColor(591112);
                g.fillRect(0, 0, GameMain.screenWidth, GameMain.screenHeight);
                cx = GameMain.screenWidth >> 1;
                cy = GameMain.screenHeight >> 1;
                if(this.screenState == 1) {
                    g.drawImage(this.bgMenu, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(this.gameNameImage, cx + 30, cy - 85, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    int itemX;
                    if(this.screenState == 2) {
                        g.drawImage(this.bgMenu, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(this.gameNameImage, cx + 30, cy - 85, Graphics.HCENTER | Graphics.VCENTER);
                        g.drawImage(this.mainMenuBg, cx, this.menuTop, Graphics.TOP | Graphics.HCENTER);
                        // Items lie in one row, itemWidth apart, starting at menuLeft +
                        // scrollOffset. With selectedIndex 2 and a settled offset of -480, the
                        // third item starts at menuLeft.
                        itemX = this.menuLeft + this.scrollOffset;
                        int top = this.menuTop;
                        // The clip is one item high and spans the strip minus 30 px on each side,
                        // so only the current item shows and the ends are left for the arrows.
                        g.setClip(this.menuLeft + 30, this.menuTop, this.itemWidth - 60, this.itemHeight);
                        // position of the sound item, shifted when "continue" is hidden
                        int soundIndex = 2 + (1 - (this.hasContinue ? 0 : 1));

                        for(int k = 0; k < this.menuItemCount; ++k) {
                            g.drawImage(this.menuItemImages[k], itemX + this.itemWidth / 2, top + 12, Graphics.HCENTER | Graphics.VCENTER);
                            if(soundIndex == k && this.soundManager.isEnabled()) {
                                g.drawImage(this.speakerIcon, itemX + this.itemWidth - 40, top + 12, Graphics.VCENTER | Graphics.RIGHT);
                            }

                            itemX += this.itemWidth;
                        }

                        // The clip is reset before the arrows, which lie outside the item window.
                        this.resetClip(g);
                        // An arrow shows only on a side that has another item; the one arrow image
                        // is turned for each side.
                        if(this.selectedIndex < this.menuItemCount - 1) {
                            g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT90, this.menuLeft + this.itemWidth, top + 13, Graphics.VCENTER | Graphics.RIGHT);
                        }

                        if(this.selectedIndex > 0) {
                            g.drawRegion(this.arrowImage, 0, 0, this.arrowImage.getWidth(), this.arrowImage.getHeight(), Sprite.TRANS_ROT270, this.menuLeft, top + 13, Graphics.VCENTER | Graphics.LEFT);
                        }
                    } else if(this.screenState == 3) {
                        g.drawImage(this.bgImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                        this.drawCredits(g);
                    } else if(this.screenState == 4) {
                        g.drawImage(this.bgImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
                        this.drawHighscores(g);
                    }
                }
            }

        }
    }

    /**
     * Drops references so the images can be collected; screenState -1 matches no branch of update
     * or onAction. creditsData becomes null, so layout for state 3 must not run until
     * loadCredits has rebuilt it.
     */
    public final void release() {
        this.screenState = -1;
        this.bgMenu = null;
        this.gameNameImage = null;
        this.mainMenuBg = null;
        this.focusImage = null;
        this.arrowImage = null;
        this.menuItemImages = null;
        if(this.listView != null) {
            this.listView.clearListener();
            this.listView = null;
        }

        this.creditsData = null;
        int i;
        // creditsWrapped rows are cleared in place; the outer array itself is kept.
        if(this.creditsWrapped != null) {
            for(i = 0; i < this.creditsWrapped.length; ++i) {
                this.creditsWrapped[i] = null;
            }
        }

        this.highScores = null;
        this.highScoreStages = null;
        this.highScoreNames = null;
        this.backButton = null;
        this.speakerIcon = null;
        this.bgImage = null;
        this.highscoreBg = null;
        this.highscoreTitle = null;
        this.introImage = null;
    }

    /**
     * Hotspot 1 is the 50 by 30 px bottom-right corner, where the back button is drawn 15 px in
     * from the edges; onTouchReleased treats it as key 17.
     */
    public final void registerHotspots() {
        Input.registerTouchArea(1, GameMain.screenWidth - 50, GameMain.screenHeight - 30, 50, 30);
    }

    /**
     * Sets up layout data for the current screenState. In every state it first picks the layout by
     * width and loads that layout's images; the wide branch also creates a new Viewport each time.
     */
    public final void layout() {
        this.wideScreen = GameMain.screenWidth > 290;

        try {
            if(this.wideScreen) {
                this.listView = new Viewport(GameMain.screenWidth, 0, 2);
                this.listView.setListener(null);
                this.mainMenuBg = Image.createImage("/img/bg_op_main_menu_large.png");
            } else {
                this.itemWidth = 240;
                // Puts the narrow strip straight at the selected item, so returning from credits
                // or high scores shows it without sliding.
                this.scrollOffset = -this.selectedIndex * 240;
                this.mainMenuBg = Image.createImage("/img/bg_op_main_menu_small.png");
                this.arrowImage = Image.createImage("/img/bt_arrow.png");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int centerX = GameMain.screenWidth >> 1;
        int centerY = GameMain.screenHeight >> 1;
        int i;
        if(this.screenState == 2) {
            if(this.wideScreen) {
                this.itemHeight = 30;
                // Example: a 360 x 640 screen gives menuTop 331 and menuLeft 20. The list window
                // is the full screen width and 90 px tall, enough for three 30 px rows.
                this.menuTop = (short)(centerY + 11);
                this.menuLeft = (short)(centerX - 160);
                this.listView.setViewport(0, this.menuTop, GameMain.screenWidth, 90);
                // contentHeight gives the Viewport the total list height, every row at itemHeight,
                // and scrollTo brings the selected row into view.
                this.listView.contentHeight = this.menuItemCount * this.itemHeight;
                this.listView.scrollTo(this.selectedIndex * this.itemHeight, this.itemHeight);
            } else {
                // The 240 px strip is centred, with menuLeft 120 px left of the centre and menuTop
                // 100 px below it.
                this.menuLeft = (short)(centerX - 120);
                this.menuTop = (short)(centerY + 100);
                this.itemHeight = 30;
                this.itemWidth = 240;
                // Invariant kept by onAction: scrollTarget == -selectedIndex * itemWidth.
                this.scrollTarget = -this.selectedIndex * this.itemWidth;
            }
        } else if(this.screenState == 3) {
            // Same wrapping to 130 px as loadCredits, redone each time credits open.
            this.creditsWrapped = new String[this.creditsData.length][];

            for(i = 0; i < this.creditsWrapped.length; ++i) {
                this.creditsWrapped[i] = GameMain.instance.textFont.wrapText(this.creditsData[i][1], 130);
            }
        } else if(this.screenState == 4) {
            this.highScoreCount = 7;
            if(this.highScoreCount > 5) {
                this.highScoreCount = 5;
            }
        }

    }

    /**
     * Handles key codes by state. The touch handlers call it too, so touch and keys share one
     * path.
     */
    public final void onAction(int key) {
        if(this.screenState == 2) {
            if(!this.wideScreen) {
                switch(key) {
                    // Key 14 moves back one item and shifts the target right by itemWidth. Both
                    // are undone at index 0, keeping scrollTarget equal to -selectedIndex *
                    // itemWidth.
                    case 14:
                        --this.selectedIndex;
                        this.scrollTarget += this.itemWidth;
                        if(this.selectedIndex < 0) {
                            this.selectedIndex = 0;
                            this.scrollTarget -= this.itemWidth;
                        }
                        break;
                    // Key 15 moves forward one item and is undone at the last item, in the same
                    // way.
                    case 15:
                        ++this.selectedIndex;
                        this.scrollTarget -= this.itemWidth;
                        if(this.selectedIndex >= this.menuItemCount) {
                            --this.selectedIndex;
                            this.scrollTarget += this.itemWidth;
                        }
                        break;
                    // Key 18 activates the selected item.
                    case 18:
                        if(this.selectedIndex >= 0) {
                            this.activateMenuItem();
                        }
                }
            } else {
                // In the wide list, keys 12 and 13 wrap around. With 6 items, key 12 at index 0
                // selects 5, and key 13 at index 5 selects 0.
                switch(key) {
                    case 12:
                        --this.selectedIndex;
                        if(this.selectedIndex < 0) {
                            this.selectedIndex = (byte)(this.menuItemCount - 1);
                        }
                        break;
                    case 13:
                        ++this.selectedIndex;
                        if(this.selectedIndex >= this.menuItemCount) {
                            this.selectedIndex = 0;
                        }
                        break;
                    case 18:
                        if(this.selectedIndex >= 0) {
                            this.activateMenuItem();
                        }
                }

                // Any key except 18 scrolls the Viewport so the selected row is in view. After key
                // 18 the state may already have left the menu.
                if(key != 18) {
                    this.listView.scrollTo(this.selectedIndex * this.itemHeight, this.itemHeight);
                }
            }
        } else if(this.screenState == 3) {
            // Keys 17 and 20 return from credits to the menu, and layout sets up the menu geometry
            // again; key 18 pauses or resumes the scroll.
            switch(key) {
                case 17:
                case 20:
                    this.screenState = 2;
                    this.layout();
                    break;
                case 18:
                    this.creditsPaused = !this.creditsPaused;
            }
        } else if(this.screenState == 4) {
            switch(key) {
                case 17:
                case 20:
                    this.screenState = 2;
                    this.layout();
            }
        }

    }

    /**
     * Ignored while screenState is -1, that is, before enter and after release.
     */
    public final void onTouchReleased(int hotspot, int x, int y) {
        if(this.screenState > 0) {
            int pos;
            // Hotspot 1 is handled as key 17, returning from credits or high scores; hotspot -1 is
            // a plain tap.
            if(hotspot == 1) {
                this.onAction(17);
            } else if(hotspot == -1) {
                if(this.screenState == 3) {
                    this.creditsPaused = !this.creditsPaused;
                } else if(this.screenState == 2) {
                    if(this.wideScreen) {
                        // Only taps inside a 120 by 90 px box at the list's left edge and top
                        // count.
                        if(x >= this.menuLeft && x <= this.menuLeft + 120 && y >= this.menuTop && y <= this.menuTop + 90) {
                            // The Viewport turns the tap into a content coordinate, which is then
                            // turned into a row: a local y of 75 with 30 px rows gives row 2.
                            int row = this.listView.toLocalY(y);
                            row /= this.itemHeight;
                            // A tap on another row only selects it; a second tap on the selected
                            // row activates it through key 18.
                            if(row != this.selectedIndex) {
                                if(row < this.menuItemCount) {
                                    this.selectedIndex = (byte)row;
                                    if(this.selectedIndex == 0) {
                                        this.listView.scrollTo(row * this.itemHeight, this.itemHeight);
                                    } else {
                                        // Rows after the first are scrolled into view with 20 px
                                        // to spare above and 20 px below.
                                        this.listView.scrollTo(row * this.itemHeight - 20, this.itemHeight + 40);
                                    }
                                }
                            } else {
                                this.onAction(18);
                            }
                        }
                    } else if(this.menuTop < y && y < this.menuTop + this.itemHeight) {
                        if(this.menuLeft < x && x < this.menuLeft + 50) {
                            this.onAction(14);
                        } else if(this.menuLeft + this.itemWidth - 50 < x && x < this.menuLeft + this.itemWidth) {
                            this.onAction(15);
                        } else {
                            // a horizontal swipe scrolls, a tap selects
                            if(Math.abs(pos = Input.currentX - Input.pressX) > 3) {
                                if(pos < 0) {
                                    this.onAction(14);
                                } else {
                                    this.onAction(15);
                                }
                            } else {
                                this.onAction(18);
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Press, drag and swipe go to the Viewport only in the wide menu; the narrow strip reacts only
     * on release.
     */
    public final void onTouch(int hotspot, int x, int y) {
        if(this.screenState == 2 && this.wideScreen) {
            this.listView.onPress(x, y);
        }

    }

    public final void onDrag(int x, int y) {
        if(this.screenState == 2 && this.wideScreen) {
            this.listView.onDragMove(x, y);
        }

    }

    public final void onSwipe(int hotspot, int x, int y, int elapsed, int startX, int startY) {
        if(this.screenState == 2 && this.wideScreen) {
            this.listView.fling(x, y, elapsed, startX, startY);
        }

    }

    /**
     * Used only by the narrow layout: the strip's current and target horizontal offsets in px, and
     * the item width, which layout sets to 240.
     */
    private int scrollOffset;
    private int scrollTarget;
    private int itemWidth;
    private Image speakerIcon;
    private Image arrowImage;

    /**
     * Screen states: -1 idle, 1 loading, 2 menu, 3 credits, 4 high scores, and 5 and 6 leaving
     * through screen 8 or 10.
     */
    private byte screenState = -1;


    /**
     * Maps selectedIndex back to an action. Each item after the continue slot is shifted by 1 -
     * noContinue, and items after more games shift by one more when it is hidden. Example: without
     * continue and with more games, index 0 enters state 6, index 2 toggles sound and index 5
     * exits.
     */
    private void activateMenuItem() {
        int noContinue = this.hasContinue?0:1;
        // Index 0 means continue only when that item is shown; it enters state 5.
        if(this.selectedIndex == 0 && noContinue == 0) {
            this.screenState = 5;
            this.subState = 0;
        } else if(this.selectedIndex == 0 + (1 - noContinue)) {
            this.screenState = 6;
            this.subState = 0;
        } else if(this.selectedIndex == 1 + (1 - noContinue)) {
            this.screenState = 4;
            this.layout();
        } else if(this.selectedIndex == 2 + (1 - noContinue)) {
            this.soundManager.toggleSound(true);
        } else if(this.selectedIndex == 3 + (1 - noContinue) && moreGamesAvailable) {
            this.soundManager.stopAll();
            this.switchScreen((short)6);
        } else if(this.selectedIndex == 4 + (1 - noContinue) + (moreGamesAvailable?0:-1)) {
            // Opening credits restarts the scroll 80 px above the centre, unpaused.
            this.creditsScrollY = (short)((GameMain.screenHeight >> 1) - 80);
            this.creditsPaused = false;
            this.screenState = 3;
            this.layout();
        } else if(this.selectedIndex == 5 + (1 - noContinue) + (moreGamesAvailable?0:-1)) {
            GMain.gMidlet.destroyApp(true);
        }

    }

    /**
     * creditsScrollY is the y of the first credit title; while creditsPaused is false, drawCredits
     * lowers it by 1 per paint, moving the text up.
     */
    private short creditsScrollY = 0;
    private boolean creditsPaused = false;
    /**
     * creditsData rows hold a title and a body text; creditsWrapped holds each row's body wrapped
     * into 130 px lines.
     */
    private String[][] creditsData = null;
    private String[][] creditsWrapped = null;
    private Image introImage;

    /**
     * Builds creditsData only on the first call. Every call then resets the scroll, wraps all rows
     * again and loads the credits images.
     */
    private void loadCredits() {
        if(this.creditsData == null) {
            this.creditsData = new String[9][2];
            this.creditsData[0][0] = "Game khó nhất thế giới";
            this.creditsData[0][1] = "Phiên bản " + GameMain.instance.version;
            this.creditsData[1][0] = "";
            this.creditsData[1][1] = "";
            this.creditsData[2][0] = "";
            this.creditsData[2][1] = "";
            this.creditsData[3][0] = "";
            this.creditsData[3][1] = "";

            try {
                // Rows 1 to 3 come from the first three CRLF-separated lines of the resource, each
                // split at backslashes into its own array. Any row not reached because reading
                // failed keeps its empty strings.
                byte[] result = Viewport.readResource("/dat/intro.dat");
                String readContent = new String(result, "UTF-8");
                String[] lines = ResourceLoader.split(readContent, "\r\n");

                for (int lineIndex = 0; lineIndex < 3; lineIndex++) {
                    String[] token = ResourceLoader.split(lines[lineIndex], "\\");
                    this.creditsData[lineIndex+1] = token;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.creditsData[4][0] = "Kịch bản";
            this.creditsData[4][1] = "Phạm Văn An";
            this.creditsData[5][0] = "Lập trình";
            this.creditsData[5][1] = "Đỗ Minh Khoa";
            this.creditsData[6][0] = "Tester";
            this.creditsData[6][1] = "Vũ Quốc Bảo";
            this.creditsData[7][0] = "Đồ họa";
            this.creditsData[7][1] = "Hoàng Đức Long";
            this.creditsData[8][0] = "Bản quyền";
            this.creditsData[8][1] = "Example Games";
        }

        this.creditsScrollY = (short)((GameMain.screenHeight >> 1) - 80);
        this.creditsPaused = false;
        this.creditsWrapped = new String[this.creditsData.length][];

        for(int i = 0; i < this.creditsData.length; ++i) {
            this.creditsWrapped[i] = GameMain.instance.textFont.wrapText(this.creditsData[i][1], 130);
        }

        try {
            this.bgImage = Image.createImage("/img/bg.png");
            this.introImage = Image.createImage("/img/bg_op_intro.png");
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lays out every row from creditsScrollY downwards: a title followed by its line height + 10,
     * one text line height per wrapped line, and a blank line after each row. Only lines whose y
     * falls strictly between cy - 80 and cy + 120 are drawn.
     */
    private void drawCredits(Graphics g) {
        int cx = GameMain.screenWidth >> 1;
        int cy = GameMain.screenHeight >> 1;
        g.drawImage(this.introImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
        int offset = this.creditsScrollY;

        for(int i = 0; i < this.creditsData.length; ++i) {
            if(offset > cy - 80 && offset < cy + 120) {
                this.drawTitleText(g, this.creditsData[i][0], cx, offset, 2);
            }

            offset += GameMain.instance.titleFont.getLineHeight() + 10;

            for(int j = 0; j < this.creditsWrapped[i].length; ++j) {
                if(offset > cy - 80 && offset < cy + 120) {
                    this.drawText(g, this.creditsWrapped[i][j], cx, offset, 2);
                }

                offset += GameMain.instance.textFont.getLineHeight();
            }

            offset += GameMain.instance.textFont.getLineHeight();
        }

        // scroll upwards and restart from the bottom once everything has passed
        if(!this.creditsPaused) {
            // offset now points past the last row, so this tests whether all the text has left the
            // top of the band. Restarting at cy + 120 brings the first title in at the band's
            // bottom edge.
            if(offset < cy - 70) {
                this.creditsScrollY = (short)(cy + 120);
            } else {
                --this.creditsScrollY;
            }
        }

        this.resetClip(g);
        g.drawImage(this.backButton, GameMain.screenWidth - 15, GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);
    }

    private Image highscoreBg;
    private Image highscoreTitle;
    private byte subState = 0;
    private int[] highScores;
    private int[] highScoreStages;
    private String[] highScoreNames;
    private byte highScoreCount = 5;

    /**
     * Draws the title above a centred background, then up to highScoreCount rows.
     */
    private void drawHighscores(Graphics g) {
        int cx = GameMain.screenWidth >> 1;
        int cy = GameMain.screenHeight >> 1;
        int halfBg = this.highscoreBg.getHeight() / 2;
        // If the title would stick out above the screen, the centre moves down so the title's top
        // lands at y 3. Example: cy 120, half background 100 and title 40 give -20, so cy becomes
        // 143.
        if(cy - halfBg - this.highscoreTitle.getHeight() < 0) {
            cy -= cy - halfBg - this.highscoreTitle.getHeight() - 3;
        }

        g.drawImage(this.highscoreTitle, cx, cy - halfBg, Graphics.BOTTOM | Graphics.HCENTER);
        g.drawImage(this.highscoreBg, cx, cy, Graphics.HCENTER | Graphics.VCENTER);

        // Rows are 25 px apart, starting at cy - 80; entries with a negative score are skipped,
        // leaving their row empty.
        for(int i = 0; i < this.highScoreCount; ++i) {
            if(this.highScores[i] >= 0) {
                // The name is clipped to an 80 px column from cx - 100, so it stays out of the
                // stage column; the clip is reset before the stage and score are drawn.
                g.setClip(cx - 100, 0, 80, GameMain.screenHeight);
                this.drawText(g, this.highScoreNames[i], cx - 100 + 5, cy - 80 + i * 25, 0);
                this.resetClip(g);
                this.drawText(g, this.highScoreStages[i] + "", cx, cy - 80 + i * 25, 2);
                this.drawText(g, this.highScores[i] + "", cx + 100 - 5, cy - 80 + i * 25, 1);
            }
        }

        g.drawImage(this.backButton, GameMain.screenWidth - 15, GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);
    }
}
