/*
 * Pause menu pushed over the game screen: four image items in a vertically scrolling Viewport over
 * a tiled background, a focus marker beside the selected row and a speaker icon on row 2 while
 * sound is on. Keys 12 and 13 move the selection, 17 jumps to the first item and activates it, and
 * 18 activates the current item. Touch drags and flings scroll the list, and a release on an item
 * either selects it or, if it is already selected, activates it. The items save the score and open
 * screen 7, close the menu, toggle sound, or go to screen 1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.GameScreen;
import Core.Input;

public final class InGameMenu extends GameScreen {
    private Viewport listView = null;
    private Image backgroundImage;
    private Image focusImage = null;
    private byte itemCount = 0;
    private Image[] itemIcons = null;
    private Image speakerIcon = null;
    private byte selectedIndex = 0;
    private short itemHeight = 45;
    private short listTop = 0;
    /**
     * 1 while active, -1 after release. Handlers do nothing unless it is 1 (touch, drag and swipe
     * accept any value above 0).
     */
    private byte menuState = -1;

    public final void enter() {
        // All sound stops on entry; item 1 resumes the pending track.
        soundManager.stopAll();
        popup = new MessagePopup();
        popup.init();
        loadImages();
        menuState = 1;
        layout();
    }

    public final void update() {
        if (menuState == 1)
            listView.animate();
        popup.update();
    }

    public final void paint(Graphics g) {
        if (backgroundImage == null)
            return;
        if (menuState == 1) {
            // The background is tiled in 32-pixel steps.
            for (short y = 0; y < GameMain.screenHeight; y += 32)
                for (short x = 0; x < GameMain.screenWidth; x += 32)
                    g.drawImage(backgroundImage, x, y, 0);
            short midX = (short) (GameMain.screenWidth >> 1);
            short itemY = (short) listView.getScreenY();
            // Clipped to the band between a 51 px header and a 19 px footer. For example, a 320 px
            // high screen gives a 250 px band.
            g.setClip(0, 51, GameMain.screenWidth, GameMain.screenHeight
                    - 51 - 19);
            for (int i = 0; i < itemCount; i++) {
                g.drawImage(itemIcons[i], midX, itemY + 13, Graphics.HCENTER
                        | Graphics.VCENTER);
                itemY += itemHeight;
            }
            // Shown only while sound is enabled, 70 px right of centre on row 2.
            if (soundManager.isEnabled())
                g.drawImage(speakerIcon, midX + 70, listView.getScreenY()
                        + 2 * itemHeight + 8, Graphics.TOP
                        | Graphics.HCENTER);
            // The focus marker sits 70 px left of centre, on the selected row.
            g.drawImage(focusImage, midX - 70, listView.getScreenY() + itemHeight
                    * selectedIndex + 13, Graphics.TOP | Graphics.HCENTER);
            resetClip(g);
        }
        popup.render(g);
    }

    public final void release() {
        menuState = -1;
        listView.clearListener();
        listView = null;
        backgroundImage = null;
        focusImage = null;
        itemIcons = null;
        speakerIcon = null;
        popup.dispose();
    }

    public final void registerHotspots() {
        // Registers a 40×40 hotspot with id 1 in the bottom-right corner.
        Input.registerTouchArea(1, GameMain.screenWidth - 40,
                GameMain.screenHeight - 40, 40, 40);
    }

    private void loadImages() {
        // The Viewport is reused. Images load only while null, so the call from layout reloads
        // only what release cleared.
        if (listView == null)
            listView = new Viewport(GameMain.screenWidth, 0, 2);
        listView.setListener(null);
        try {
            if (backgroundImage == null)
                backgroundImage = Image.createImage("/img/bg_op_inmenu.png");
            if (focusImage == null)
                focusImage = Image.createImage("/img/focusmenu.png");
            if (itemIcons == null) {
                String[] filenames = { "ti_savescore", "ti_choitiep",
                        "ti_amthanh", "ti_vemenu" };
                itemCount = (byte) filenames.length;
                itemIcons = new Image[itemCount];
                for (int i = 0; i < itemCount; i++)
                    itemIcons[i] = Image.createImage(new StringBuffer()
                            .append("/img/").append(filenames[i]).append(".png")
                            .toString());
            }
            if (speakerIcon == null)
                speakerIcon = Image.createImage("/img/loa.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onTouch(int hotspot, int x, int y) {
        if (menuState <= 0)
            return;
        if (hotspot == -1 && menuState == 1)
            listView.onPress(x, y);
    }

    public final void onDrag(int x, int y) {
        if (menuState <= 0)
            return;
        if (menuState == 1)
            listView.onDragMove(x, y);
    }

    public final void onSwipe(int hotspot, int x, int y, int elapsed,
            int startX, int startY) {
        if (menuState <= 0)
            return;
        if (hotspot == -1 && menuState == 1)
            listView.fling(x, y, elapsed, startX, startY);
    }

    public final void layout() {
        if (menuState == 1) {
            loadImages();
            // Replaces the initial height of 45 with 38 on screens wider than 280 and 35
            // otherwise.
            itemHeight = (short) (width > 280 ? 38 : 35);
            short totalHeight = (short) (itemCount * itemHeight);
            // Centres the list in the band. For example, height 320 with four 35 px rows: 51 +
            // ((320-51-19-140) >> 1) = 106. The subtraction binds before the shift.
            listTop = (short) (51 + (GameMain.screenHeight - 51 - 19 - totalHeight >> 1));
            if (listTop < 51)
                listTop = 51;
            listView.setViewport(0, listTop, GameMain.screenWidth, GameMain.screenHeight
                    - 51 - 19);
            listView.contentHeight = totalHeight;
            listView.scrollTo(0, 0);
        }
    }

    public final void onTouchReleased(int hotspot, int x, int y) {
        if (menuState != 1)
            return;
        short midX = (short) (GameMain.screenWidth >> 1);
        // Releases count only between midX-82 and midX+32 horizontally; for a 240 px width that is
        // x 38..152.
        if (x < midX - 82 || x > midX + 82 - 50
                || y < listTop || y > listTop + itemCount * itemHeight)
            return;
        // toLocalY maps the screen y into list content coordinates, so the scroll offset is taken
        // into account.
        short newIdx = (short) (listView.toLocalY(y) / itemHeight);
        // Tapping the already selected item activates it
        if (newIdx == selectedIndex) {
            onAction(18);
            return;
        }
        // Keeps an index at or beyond itemCount, which a release on the bottom edge can produce,
        // from being selected.
        if (newIdx < itemCount) {
            selectedIndex = (byte) newIdx;
            listView.scrollTo(newIdx * itemHeight - 20, itemHeight + 40);
        }
    }

    public final void onAction(int key) {
        if (menuState != 1)
            return;
        switch (key) {
            case 12:
                if (selectedIndex > 0)
                    selectedIndex--;
                break;
            case 13:
                if (selectedIndex < itemCount - 1)
                    selectedIndex++;
                break;
            case 17:
                selectedIndex = 0;
                activateMenuItem();
                break;
            case 18:
                if (selectedIndex >= 0)
                    activateMenuItem();
                break;
        }
        // After moving, the list scrolls to keep the selected row visible; activation with 18 does
        // not scroll.
        if (key != 18)
            listView.scrollTo(selectedIndex * itemHeight, itemHeight);
    }

    private void activateMenuItem() {
        switch (selectedIndex) {
            case 0: {
                // Score to stars: 51 and up gives 0, 31–50 gives 1, 11–30 gives 2, below 11 gives
                // 3. For example, 40 gives 1.
                int rawScore = GameScene.instance.battle.collisionCount;
                int stars = 3;
                if (rawScore >= 51) stars = 0;
                else if (rawScore >= 31) stars = 1;
                else if (rawScore >= 11) stars = 2;
                // Stored at the stage's index. HighScoreData persists only indices 1–24.
                int entryIdx = GameScene.instance.stage;
                HighScoreData.scoreTable[entryIdx] = rawScore;
                HighScoreData.starTable[entryIdx] = stars;
                // Clearing this flag marks that there is a score to continue from.
                HighScoreData.nothingToContinue = false;
                switchScreen((short) 7);
                // switchScreen has replaced currentState, so this reads the new screen created for
                // id 7.
                ScoreEntryScreen scoreScreen = (ScoreEntryScreen) GameMain.instance.currentState;
                scoreScreen.setLevelStats(0, rawScore, stars, entryIdx);
                break;
            }
            case 1:
                // With the background cleared, paint draws nothing more of the menu while it
                // closes.
                backgroundImage = null;
                closeScreen();
                soundManager.resumePending();
                // Devices without stage music stop track 0 again.
                if (GameScene.instance.noStageMusic && soundManager.isPlaying(0))
                    soundManager.stopSound(0);
                System.gc();
                break;
            case 2:
                // Passing false means enabling sound here does not restart the stage track; track
                // 2 plays instead when sound ends up on.
                soundManager.toggleSound(false);
                if (soundManager.isEnabled())
                    soundManager.playSound(2);
                break;
            case 3:
                switchScreen((short) 1);
                // The score data is saved after the switch to screen 1.
                HighScoreData.save();
                break;
        }
    }
}
