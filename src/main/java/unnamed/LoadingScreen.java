/*
 * Shows a splash with a progress bar while a background loader runs. startLoading records the
 * target screen id, moves to state 1 and starts a StateLoader given this screen. update then adds
 * 5 percent per call, so the bar is full after 20 updates and the state becomes 2 on the next. The
 * static accessors hand the target id and sound manager to that loader.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * state is 0 when idle, 1 while the bar fills after startLoading, and 2 once full.
 */
public final class LoadingScreen extends Core.GameScreen {
   private Image frameImage;
   private Image splashImage;
   private Image fillImage;
   private Image backgroundImage;
   private int state;
   private int progress;
   private int fillWidth;
   private int fillDrawWidth;
   private short nextScreenId;

   public final void enter() {
      this.state = 0;
      try {
         this.backgroundImage = Image.createImage("/img/bg.png");
         this.frameImage = Image.createImage("/img/load1.png");
         this.fillImage = Image.createImage("/img/load2.png");
         this.splashImage = Image.createImage("/img/load_splash.png");
         this.fillWidth = this.fillImage.getWidth();
         this.fillDrawWidth = 0;
         this.progress = 0;
      } catch (IOException e) {
         e.printStackTrace();
      }

      this.soundManager.stopAll();
   }

   public final void update() {
      if (this.state == 1) {
         // Steps by 5 regardless of real loading work, so the bar's length depends only on the
         // number of update calls.
         this.progress += 5;
         if (this.progress > 100) {
            this.progress = 100;
            this.fillDrawWidth = this.fillWidth;
            this.state = 2;
            return;
         }

         // Example: a fill image 200 wide at 35 percent draws 70 pixels; multiplying before
         // dividing keeps integer precision.
         this.fillDrawWidth = this.progress * this.fillWidth / 100;
      }
   }

   public final void paint(Graphics g) {
      this.resetClip(g);
      g.setColor(0);
      g.fillRect(0, 0, Core.GameMain.screenWidth, Core.GameMain.screenHeight);
      int cx = Core.GameMain.screenWidth >> 1;
      int cy = Core.GameMain.screenHeight >> 1;
      g.drawImage(this.backgroundImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
      g.drawImage(this.splashImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
      int barY = cy + 100;
      g.drawImage(this.frameImage, cx, barY, Graphics.HCENTER | Graphics.VCENTER);
      // The fill starts at the left edge of the centred full bar, so it grows rightwards.
      g.drawRegion(this.fillImage, 0, 0, this.fillDrawWidth, this.fillImage.getHeight(), Sprite.TRANS_NONE, cx - (this.fillWidth >> 1), barY, Graphics.VCENTER | Graphics.LEFT);
   }

   public final void release() {
      this.state = 0;
   }

   public final void startLoading(int nextScreen) {
      // Only starts from idle, so further calls while loading are ignored until release resets the
      // state to 0.
      if (this.state == 0) {
         this.nextScreenId = (short)nextScreen;
         this.state = 1;
         (new StateLoader(this, this)).start();
      }
   }

   static short getNextScreenId(LoadingScreen screen) {
      return screen.nextScreenId;
   }

   static Core.SoundManager getSoundManager(LoadingScreen screen) {
      return screen.soundManager;
   }
}
