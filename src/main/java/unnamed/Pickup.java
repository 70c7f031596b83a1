/*
 * Models a touchable item or area on the battle map. setPosition makes it a round item drawn from
 * a cached image, and setArea makes it an undrawn rectangle with its position at the centre.
 * collidesWith tests a mover's box against whichever shape is active and returns false before
 * either setter has run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Pickup {
   private int posY;
   private int areaY;
   private Image image;
   private int areaHeight;
   private int state;
   private int areaX;
   private int areaWidth;
   public int kind;
   private int posX;
   public static int hitSize = 6;

   public Pickup(BattleManager manager) {
      this.state = -1;
      this.kind = 1;
   }

   public final void setArea(int kind, int x, int x1, int y, int y1) {
      this.kind = kind;
      this.state = 1;
      this.areaX = x;
      this.areaY = y;
      // Expects x1 at least x and y1 at least y; example x 10, x1 30 gives width 20 and centre 20.
      this.areaWidth = x1 - x;
      this.areaHeight = y1 - y;
      this.posX = this.areaX + (this.areaWidth >> 1);
      this.posY = this.areaY + (this.areaHeight >> 1);
   }

   public final void setPosition(int kind, int x, int y) {
      this.kind = kind;
      this.state = 0;
      this.posX = x;
      this.posY = y;
      this.image = ImageCache.loadImage("/eat.png");
   }

   public final void paint(Graphics g) {
      if (this.state == 0) {
         // Positions are map coordinates, shifted by the battle map offset when drawn.
         g.drawImage(this.image, this.posX + BattleManager.mapX, this.posY + BattleManager.mapY, Graphics.HCENTER | Graphics.VCENTER);
      }
   }

   // state 0 is a round item at (posX, posY), state 1 a rectangular area
   public final boolean collidesWith(CharacterMover other) {
      // The mover's position is its centre, so half the shared width and height give its top-left
      // corner.
      int otherLeft = (int)(other.posX - CharacterMover.width / 2);
      int otherTop = (int)(other.posY - CharacterMover.height / 2);
      if (this.state == 0) {
         // Radius is half of hitSize, 3 by default.
         return Collision.intersects(otherLeft, otherTop, CharacterMover.width, CharacterMover.height, this.posX, this.posY, hitSize / 2);
      } else if (this.state == 1) {
         // Comparisons are inclusive, so edges that only touch count as a hit.
         return this.areaX <= otherLeft + CharacterMover.width && this.areaX + this.areaWidth >= otherLeft
               && this.areaY <= otherTop + CharacterMover.height && this.areaY + this.areaHeight >= otherTop;
      } else {
         return false;
      }
   }

   public final int getX() {
      return this.posX;
   }

   public final int getY() {
      return this.posY;
   }
}
