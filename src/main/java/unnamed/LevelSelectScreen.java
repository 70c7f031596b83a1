/*
 * Shows a scrollable grid of 24 level cells and lets the player pick one by touch or keys. enter
 * and layout both run initLevels. It loads images once, fits as many 80-pixel columns as the width
 * allows, sizes a Viewport to the rows, reads scores and stars from HighScoreData and preselects
 * the level to continue. update derives the first visible row and its screen origin from the
 * viewport's scroll offset, and paint and onTouch both rely on those values. Confirming a level no
 * higher than maxUnlocked stores it in HighScoreData and switches to the loading screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Grid of 24 level cells, 80 wide and 70 tall; level numbers are 1-based, and stageScores and
 * starCounts are indexed by them.
 */
public final class LevelSelectScreen extends Core.GameScreen {
   private Image backgroundImage;
   private Image backImage;
   private Image titleImage;
   private int[] starCounts;
   /**
    * Index into focusImages, advanced once per painted frame to animate the selection outline.
    */
   private int focusFrame;
   private Image[] focusImages;
   private Image continueBgImage;
   private Image lockedBgImage;
   private int listWidth;
   /**
    * Highest level that can be entered: one past the run of consecutively played levels from level
    * 1, capped at 24.
    */
   private int maxUnlocked;
   private Image playedBgImage;
   private int listHeight;
   /**
    * firstRow, firstIndex, startX and startY are recomputed by update from the scroll offset and
    * read by paint and onTouch.
    */
   private int firstRow;
   private int rowCount;
   private int startX;
   private int columnsPerRow;
   private int selectedIndex;
   private Image starImage;
   private int startY;
   private Viewport scrollList;
   private int leftMargin;
   private int firstIndex;
   private NumberRenderer numberSprites;
   private int[] stageScores;
   private int lastIndex;
   private int rowOffset;

   /**
    * Rebuilds the layout from the screen size. Images load only when one of the cached ones is
    * null, so a later layout call reuses them.
    */
   private void initLevels(int screenW, int screenH, int totalLevels) {
      if (this.playedBgImage == null || this.continueBgImage == null || this.lockedBgImage == null || this.starImage == null || this.focusImages == null || this.backImage == null || this.numberSprites == null) {
         try {
            this.playedBgImage = Image.createImage("/img/bglv_played.png");
            this.continueBgImage = Image.createImage("/img/bglv_can_play_continous.png");
            this.lockedBgImage = Image.createImage("/img/bglv_locked.png");
            this.starImage = Image.createImage("/img/star.png");
            this.titleImage = Image.createImage("/img/lv_title.png");
            this.focusFrame = 0;
            this.focusImages = new Image[8];

            for (int i = 0; i < this.focusImages.length; i++) {
               this.focusImages[i] = Image.createImage("/img/focus_lv" + (i + 1) + ".png");
            }

            this.backImage = Image.createImage("/img/bt_back.png");
            this.numberSprites = new NumberRenderer(Image.createImage("/img/number2.png"));
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      this.buildBackground();
      this.listWidth = screenW - 20;
      this.listHeight = screenH - 100;
      this.lastIndex = 24;
      // Requires a list at least 80 wide (screen width 100) so columnsPerRow is at least 1.
      // Example: a 240-pixel screen gives listWidth 220, 2 columns of 80 and a margin of (220 -
      // 160) / 2 = 30.
      this.columnsPerRow = this.listWidth / 80;
      this.leftMargin = (this.listWidth - this.columnsPerRow * 80) / 2;
      // Rounds up so a partly filled last row still counts: 5 columns give 4 full rows plus one, 5
      // rows.
      this.rowCount = 24 / this.columnsPerRow;
      if (24 % this.columnsPerRow > 0) {
         this.rowCount++;
      }

      this.rowOffset = 0;
      if (this.scrollList == null) {
         this.scrollList = new Viewport(this.listWidth, this.rowCount * 70, 3);
      } else {
         this.scrollList.reset(this.listWidth, this.rowCount * 70, 3);
      }

      // The list starts 50 pixels down and is screen height minus 100 tall, leaving 50-pixel bands
      // above for the title and below for the back button.
      this.scrollList.setViewport(0, 50, screenW, this.listHeight);
      // The arrays are shared with HighScoreData by reference, not copied; a score of 0 or more
      // marks a level as played.
      this.stageScores = HighScoreData.scoreTable;
      this.starCounts = HighScoreData.starTable;
      this.maxUnlocked = 1;

      // the first level not yet played is the one that can be continued
      for (int j = 1; j < 25 && this.stageScores[j] >= 0; j++) {
         this.maxUnlocked++;
      }

      // If all 24 levels are played the count reaches 25, so it is capped to keep the selection in
      // range.
      if (this.maxUnlocked > 24) {
         this.maxUnlocked = 24;
      }

      // Set to -1 first so selectLevel treats maxUnlocked as a new selection and scrolls to it
      // instead of confirming it.
      this.selectedIndex = -1;
      this.selectLevel(this.maxUnlocked);
   }

   /**
    * Ignores levels outside 1 to 24, which is how onTouch's 0 for a miss is dropped. A second
    * press on the selected level confirms it; otherwise the level is selected and the list scrolls
    * only as far as needed to bring its 70-pixel row fully into view.
    */
   private void selectLevel(int level) {
      if (level > 0 && level <= 24) {
         if (this.selectedIndex == level) {
            this.confirmLevel();
         } else {
            this.selectedIndex = level;
            int targetRow = (level - 1) / this.columnsPerRow;
            int targetY = targetRow * 70;
            // Negated to give the content offset at the top of the list, matching how update
            // derives firstRow.
            int currentScrollY = -this.scrollList.getCurY();
            if (targetY < currentScrollY) {
               this.scrollList.keepInView(0, currentScrollY - targetY);
            } else {
               // Example: listHeight 220 at offset 0, level 7 with 2 columns is row 3 at y 210;
               // 210 + 70 = 280 exceeds 220 by 60, so the list scrolls up 60.
               if (targetY + 70 > currentScrollY + this.listHeight) {
                  int overflow = targetY + 70 - currentScrollY - this.listHeight;
                  this.scrollList.keepInView(0, -overflow);
               }
            }
         }
      }
   }

   /**
    * Levels above maxUnlocked are ignored. The cast assumes the switch to screen 10 has made a
    * LoadingScreen the current state; it is then told to load screen 5.
    */
   private void confirmLevel() {
      if (this.selectedIndex <= this.maxUnlocked) {
         HighScoreData.currentLevel = this.selectedIndex;
         this.switchScreen((short)10);
         ((LoadingScreen)Core.GameMain.instance.currentState).startLoading(5);
      }
   }

   /**
    * Draws once into an offscreen, screen-sized image: black fill, the menu background centred,
    * then the second image tiled in 32-pixel steps over the whole area, so paint needs a single
    * drawImage.
    */
   private void buildBackground() {
      try {
         int w = Core.GameMain.screenWidth;
         int h = Core.GameMain.screenHeight;
         this.backgroundImage = Image.createImage(w, h);
         Image menuBg = Image.createImage("/img/bg_menu.png");
         Image opBg = Image.createImage("/img/bg_op_lv.png");
         Graphics g = this.backgroundImage.getGraphics();
         g.setColor(0);
         g.fillRect(0, 0, w, h);
         g.drawImage(menuBg, w >> 1, h >> 1, Graphics.HCENTER | Graphics.VCENTER);

         for (int y = 0; y < h; y += 32) {
            for (int x = 0; x < w; x += 32) {
               g.drawImage(opBg, x, y, 0);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void enter() {
      this.initLevels(Core.GameMain.screenWidth, Core.GameMain.screenHeight, 24);
   }

   public final void layout() {
      this.initLevels(Core.GameMain.screenWidth, Core.GameMain.screenHeight, 24);
   }

   /**
    * Runs after the viewport's animation step so the derived values match its current offset.
    * Example: curY -150 gives firstRow 2, so with 2 columns firstIndex is 5 and startY is originY
    * - 150 + 140, placing row 2 ten pixels above the list top.
    */
   public final void update() {
      this.scrollList.animate();
      this.firstRow = -this.scrollList.getCurY() / 70;
      if (this.firstRow < 0) {
         this.firstRow = 0;
      }

      this.firstIndex = this.firstRow * this.columnsPerRow + 1;
      this.startY = this.scrollList.getCurY() + this.scrollList.getOriginY() + this.firstRow * 70;
      this.startX = this.scrollList.getCurX() + this.scrollList.getOriginX() + this.leftMargin;
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
      g.drawImage(this.backgroundImage, Core.GameMain.screenWidth >> 1, Core.GameMain.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
      if (this.scrollList != null) {
         // The title sits just above the list.
         g.drawImage(this.titleImage, Core.GameMain.screenWidth >> 1, this.scrollList.getOriginY() - 10, Graphics.BOTTOM | Graphics.HCENTER);
         // Clipping to the viewport cuts partly visible rows at its edges.
         g.setClip(this.scrollList.getOriginX(), this.scrollList.getOriginY(), this.scrollList.getWidth(), this.scrollList.getHeight());
         int curIndex = this.firstIndex;
         int rowY = this.startY;
         int selY = 0;
         int selX = 0;
         boolean hasSelection = false;

         // Draws from firstRow down, stopping once a row starts below screen height minus 50.
         for (int r = this.firstRow; r < this.rowCount; r++) {
            int curX = this.startX;

            for (int c = 0; c < this.columnsPerRow; c++) {
               // The continue check comes before the played check, so the maxUnlocked cell gets
               // the continue background and no stars.
               if (curIndex == this.maxUnlocked) {
                  g.drawImage(this.continueBgImage, curX + 40, rowY + 35, Graphics.HCENTER | Graphics.VCENTER);
                  this.numberSprites.drawNumber(g, curIndex, curX + 40, rowY + 14, Graphics.TOP | Graphics.HCENTER, false);
               } else if (this.stageScores[curIndex] >= 0) {
                  g.drawImage(this.playedBgImage, curX + 40, rowY + 35, Graphics.HCENTER | Graphics.VCENTER);
                  this.numberSprites.drawNumber(g, curIndex, curX + 40, rowY + 14, Graphics.TOP | Graphics.HCENTER, false);
                  // Stars start at offset 24 and step 14 pixels, so three stars sit at 24, 38 and
                  // 52 within the 80-pixel cell.
                  int starX = curX + 24;
                  int starY = rowY + 46;

                  for (int s = 0; s < this.starCounts[curIndex]; s++) {
                     g.drawImage(this.starImage, starX, starY, Graphics.HCENTER | Graphics.VCENTER);
                     starX += 14;
                  }
               } else {
                  g.drawImage(this.lockedBgImage, curX + 40, rowY + 35, Graphics.HCENTER | Graphics.VCENTER);
               }

               if (!hasSelection && curIndex == this.selectedIndex) {
                  selX = curX;
                  selY = rowY;
                  hasSelection = true;
               }

               curX += 80;
               curIndex++;
               // Stops after level 24, so a short last row leaves its remaining cells empty.
               if (curIndex > this.lastIndex) {
                  break;
               }
            }

            rowY += 70;
            if (rowY > Core.GameMain.screenHeight - 50) {
               break;
            }
         }

         if (hasSelection) {
            // Advances one frame per paint and wraps after the last of the 8 images.
            this.focusFrame++;
            if (this.focusFrame >= this.focusImages.length) {
               this.focusFrame = 0;
            }

            g.drawImage(this.focusImages[this.focusFrame], selX - 1 + 40, selY - 1 + 35, Graphics.HCENTER | Graphics.VCENTER);
         }
      }

      // Restores the full clip before the back button, which lies outside the list area.
      this.resetClip(g);
      g.drawImage(this.backImage, Core.GameMain.screenWidth - 15, Core.GameMain.screenHeight - 15, Graphics.BOTTOM | Graphics.RIGHT);
   }

   /**
    * Drops image and data references; initLevels reloads images because they are then null.
    * Expects numberSprites to be set, as after initLevels.
    */
   public final void release() {
      this.scrollList = null;
      this.backgroundImage = null;
      this.stageScores = null;
      this.starCounts = null;
      this.playedBgImage = null;
      this.continueBgImage = null;
      this.lockedBgImage = null;
      this.starImage = null;
      this.titleImage = null;
      this.focusImages = null;
      this.backImage = null;
      this.numberSprites.release();
      this.numberSprites = null;
   }

   public final void onDrag(int x, int y) {
      if (this.scrollList != null) {
         this.scrollList.onDragMove(x, y);
      }
   }

   public final void onTouch(int hotspot, int x, int y) {
      // Hotspot 1 acts like key 20, which leaves for screen 1.
      if (hotspot == 1) {
         this.onAction(20);
      } else {
         if (this.scrollList != null) {
            this.scrollList.onPress(x, y);
            // Stays 0 for a touch outside the grid, which selectLevel ignores.
            int idx = 0;
            int relX = x - this.startX;
            int relY = y - this.startY;
            // relY is measured from startY, the top of the first visible row, so adding firstIndex
            // maps a cell to its level. Example: 2 columns, firstIndex 5, a touch 100 right and 80
            // below that row start is column 1, row 1, level 2 + 1 + 5 = 8.
            int gridW = this.listWidth - this.leftMargin - this.leftMargin;
            int gridH = this.listHeight;
            if (relX >= 0 && relX <= gridW && relY >= 0 && y >= this.scrollList.getOriginY() && y - this.scrollList.getOriginY() <= gridH) {
               int col = relX / 80;
               int row = relY / 70;
               idx = row * this.columnsPerRow + col + this.firstIndex;
            }

            this.selectLevel(idx);
         }
      }
   }

   public final void onSwipe(int hotspot, int x, int y, int elapsed, int startX, int startY) {
      if (this.scrollList != null) {
         this.scrollList.fling(x, y, elapsed, startX, startY);
      }
   }

   /**
    * Keys 12 and 13 move a row up or down and scroll only in the direction of travel; 14 and 15
    * step left and right; 18 confirms; 20 returns to screen 1. Row moves set selectedIndex
    * directly, so they never confirm.
    */
   public final void onAction(int key) {
      if (this.scrollList != null) {
         switch (key) {
            case 12:
               this.selectedIndex -= this.columnsPerRow;
               // Moving up from the first row lands on level 1 rather than staying in the same
               // column.
               if (this.selectedIndex <= 0) {
                  this.selectedIndex = 1;
               }

               int targetRowUp = (this.selectedIndex - 1) / this.columnsPerRow;
               int targetYUp = targetRowUp * 70;
               int curYUp = -this.scrollList.getCurY();
               if (targetYUp < curYUp) {
                  this.scrollList.keepInView(0, curYUp - targetYUp);
               }
               break;
            case 13:
               this.selectedIndex += this.columnsPerRow;
               // Likewise moving down past the end lands on level 24.
               if (this.selectedIndex > 24) {
                  this.selectedIndex = 24;
               }

               int targetRowDown = (this.selectedIndex - 1) / this.columnsPerRow;
               int targetYDown = targetRowDown * 70;
               int curYDown = -this.scrollList.getCurY();
               if (targetYDown + 70 > curYDown + this.listHeight) {
                  int v = targetYDown + 70 - curYDown - this.listHeight;
                  this.scrollList.keepInView(0, -v);
               }
               break;
            case 14:
               // wrap around within the current row
               int startOfRowLeft = this.selectedIndex - (this.selectedIndex - 1) % this.columnsPerRow;
               // Example: 5 columns, selection 9: start is 9 - 8 % 5 = 6 and end 10; for selection
               // 22 the start is 21 and the end 25, capped to 24.
               int endOfRowLeft = startOfRowLeft + this.columnsPerRow - 1;
               if (endOfRowLeft > 24) {
                  endOfRowLeft = 24;
               }

               this.selectedIndex--;
               if (this.selectedIndex < startOfRowLeft) {
                  this.selectedIndex = endOfRowLeft;
               }
               break;
            case 15:
               int startOfRowRight = this.selectedIndex - (this.selectedIndex - 1) % this.columnsPerRow;
               int endOfRowRight = startOfRowRight + this.columnsPerRow - 1;
               if (endOfRowRight > 24) {
                  endOfRowRight = 24;
               }

               this.selectedIndex++;
               if (this.selectedIndex > endOfRowRight) {
                  this.selectedIndex = startOfRowRight;
               }
               break;
            case 18:
               this.confirmLevel();
               break;
            case 20:
               this.switchScreen((short)1);
         }

         Core.Ui.refresh();
      }
   }

   public final void registerHotspots() {
      // The 50 by 50 bottom-right corner is hotspot 1, which onTouch treats as back; it covers the
      // back button drawn 15 pixels in from that corner.
      Core.Input.registerTouchArea(1, Core.GameMain.screenWidth - 50, Core.GameMain.screenHeight - 50, 50, 50);
   }
}
