/*
 * reset clears the waypoints; the first addPoint places the mover on that point, and setSpeed aims
 * it at the current waypoint. Until a segment loads, direction stays -1 and update does nothing.
 * Each update moves posX or posY by velocity; on reaching or passing the target the overshoot is
 * kept, the mover snaps to the target, moves to the next waypoint with wraparound and carries the
 * overshoot onto the new segment. Callers read the truncated x and y.
 */
package unnamed;

import java.util.Vector;

/**
 * Walks a closed loop of waypoints at a fixed speed, one axis at a time.
 */
public final class PathMover {
   private Vector points;
   /**
    * Signed step per update along the current axis: plus or minus the speed.
    */
   private double velocity;
   private double posX;
   private double posY;
   private double speed;
   /**
    * 1 moves along x, 2 along y, -1 idle until a segment is loaded.
    */
   private int direction;
   private int targetX;
   private int pointIndex;
   private int targetY;
   /**
    * Distance travelled past the last reached waypoint, carried onto the next segment.
    */
   private double remaining;
   public int x;
   public int y;

   public final void reset() {
      this.points = new Vector();
      this.pointIndex = -1;
      this.remaining = 0.0D;
      this.speed = 0.0D;
      this.direction = -1;
      this.advancePoint();
   }

   public final void update() {
      if (this.direction == 1) {
         this.posX += this.velocity;
         if (this.velocity > 0.0D) {
            if (this.posX >= this.targetX) {
               // Example: speed 3, posX 8, target 10: posX reaches 11, overshoot is 1, it snaps to
               // 10, loads the next point, and if that segment runs down the y axis posY gains 1.
               this.remaining = this.posX - this.targetX;
               this.posX = this.targetX;
               this.advancePoint();
               // The sign of the new velocity decides whether the carried distance is added or
               // subtracted.
               if (this.velocity > 0.0D) {
                  if (this.direction == 1) {
                     this.posX += this.remaining;
                  } else if (this.direction == 2) {
                     this.posY += this.remaining;
                  }
               } else if (this.direction == 1) {
                  this.posX -= this.remaining;
               } else if (this.direction == 2) {
                  this.posY -= this.remaining;
               }
            }
         } else if (this.posX <= this.targetX) {
            // Mirror of the rightward case; the overshoot is targetX minus posX, so it stays
            // positive.
            this.remaining = this.targetX - this.posX;
            this.posX = this.targetX;
            this.advancePoint();
            if (this.velocity > 0.0D) {
               if (this.direction == 1) {
                  this.posX += this.remaining;
               } else if (this.direction == 2) {
                  this.posY += this.remaining;
               }
            } else if (this.direction == 1) {
               this.posX -= this.remaining;
            } else if (this.direction == 2) {
               this.posY -= this.remaining;
            }
         }
      } else if (this.direction == 2) {
         this.posY += this.velocity;
         if (this.velocity > 0.0D) {
            if (this.posY >= this.targetY) {
               this.remaining = this.posY - this.targetY;
               this.posY = this.targetY;
               this.advancePoint();
               if (this.velocity > 0.0D) {
                  if (this.direction == 1) {
                     this.posX += this.remaining;
                  } else if (this.direction == 2) {
                     this.posY += this.remaining;
                  }
               } else if (this.direction == 1) {
                  this.posX -= this.remaining;
               } else if (this.direction == 2) {
                  this.posY -= this.remaining;
               }
            }
         } else if (this.posY <= this.targetY) {
            this.remaining = this.targetY - this.posY;
            this.posY = this.targetY;
            this.advancePoint();
            if (this.velocity > 0.0D) {
               if (this.direction == 1) {
                  this.posX += this.remaining;
               } else if (this.direction == 2) {
                  this.posY += this.remaining;
               }
            } else if (this.direction == 1) {
               this.posX -= this.remaining;
            } else if (this.direction == 2) {
               this.posY -= this.remaining;
            }
         }
      }

      // Casting truncates toward zero, so 10.9 reports 10.
      this.x = (int)this.posX;
      this.y = (int)this.posY;
   }

   /**
    * Wraps to index 0 after the last point so the path loops; does nothing when the list is empty,
    * as when reset calls it.
    */
   private void advancePoint() {
      if (!this.points.isEmpty()) {
         this.pointIndex++;
         if (this.pointIndex >= this.points.size()) {
            this.pointIndex = 0;
         }

         this.loadSegment();
      }
   }

   public final void addPoint(int x, int y) {
      Point2i pt = new Point2i(x, y);
      this.points.addElement(pt);
      if (this.pointIndex == -1) {
         this.setStart(x, y);
      } else if (this.points.size() == 1) {
         this.loadSegment();
      }
   }

   public final void setStart(int sx, int sy) {
      this.pointIndex = 0;
      this.posX = sx;
      this.posY = sy;
      this.x = sx;
      this.y = sy;
   }

   /**
    * Needs at least one point, because loadSegment reads the point at pointIndex.
    */
   public final void setSpeed(double speedPerTick) {
      this.speed = speedPerTick;
      this.loadSegment();
   }

   public final double getSpeed() {
      return this.speed;
   }

   // moves along one axis only: vertically when already at the target x, else horizontally
   private void loadSegment() {
      Point2i pt = (Point2i)this.points.elementAt(this.pointIndex);
      this.targetX = pt.x;
      this.targetY = pt.y;
      // Only an exact match of x picks vertical movement.
      if (this.targetX == this.posX) {
         this.direction = 2;
         if (this.posY < this.targetY) {
            // Math.abs lets a negative speed still move toward the target.
            this.velocity = Math.abs(this.speed);
         } else {
            this.velocity = -Math.abs(this.speed);
         }
      } else {
         this.direction = 1;
         if (this.posX < this.targetX) {
            this.velocity = Math.abs(this.speed);
         } else {
            this.velocity = -Math.abs(this.speed);
         }
      }
   }
}
