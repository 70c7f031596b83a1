/*
 * Moves a player sprite in map pixel coordinates over the TileMap held by its BattleManager,
 * blocking cells whose tile value is 0 and sliding it around corners it clips by less than
 * nearDist. posX and posY are the sprite centre, and gridRow and gridCol the cell holding it; the
 * four shift methods keep these in step, so setPosition must place the sprite before it moves.
 * update runs after moves: it tests the battle's pickups only when a shift ran, and it counts down
 * the blink that freezes the sprite before it returns to its respawn point.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.SoundManager;

public final class CharacterMover
{
	private BattleManager battle;

	public double posX;
	public double posY;

	/**
	 * Cell of the sprite centre. Each shift recomputes only its own axis, and its checks read the
	 * other axis from the stored value.
	 */
	private int gridRow;
	private int gridCol;

	/**
	 * Set by any shift not frozen by blinking and cleared by update, so pickups are tested at most
	 * once per update and only after movement.
	 */
	private boolean moved;
	/**
	 * Respawn point, set by setPosition and by touching a kind 1 pickup.
	 */
	private int lastX;
	private int lastY;

	/**
	 * Ticks of blinking left; while this is above 0, every shift returns at once and collidesWith
	 * reports no hit.
	 */
	private int blinkTimer;

	private Image sprite;

	/**
	 * Sprite box size in pixels. Its halves (5) offset the centre to the box edges in every clamp
	 * and corner test.
	 */
	public static int width = 10;
	public static int height = 10;
	/**
	 * One move call steps a fifth of the tile width on either axis, and a corner is slid around
	 * only when the overlap is under a third of it; with a 30-pixel tile these are 6 and 10.
	 */
	public static int stepX = TileMap.tileWidth / 5;
	public static int nearDist = TileMap.tileWidth / 3;

	public CharacterMover(BattleManager battle)
	{
		this.battle = battle;
	}

	public final void init()
	{
		this.moved = false;
		this.blinkTimer = 0;
		this.sprite = ImageCache.loadImage("/chara.png");
	}

	public final void update()
	{
		int i;
		Pickup interactable;

		if (this.moved)
		{
			this.moved = false;
			Vector pickups = this.battle.pickups;

			// Counting down keeps the indices not yet visited valid when a kind 2 pickup is
			// removed inside the loop.
			for (i = pickups.size(); --i >= 0;)
			{
				interactable = (Pickup) pickups.elementAt(i);

				if (interactable.collidesWith(this))
				{
					// Kind 1 stores the respawn point used when blinking ends. Kind 2 moves the
					// pickup from pickups into collected until then.
					if (interactable.kind == 0)
					{
						this.battle.goalReached = true;
					}
					else if (interactable.kind == 1)
					{
						this.lastX = interactable.getX();
						this.lastY = interactable.getY();
					}
					else if (interactable.kind == 2)
					{
						this.battle.pickups.removeElement(interactable);
						this.battle.collected.addElement(interactable);
						SoundManager.instance.playSound(3);
					}
				}
			}
		}

		// The countdown runs on every update, whether or not the sprite moved.
		if (this.blinkTimer > 0)
		{
			--this.blinkTimer;

			if (this.blinkTimer <= 0)
			{
				// When blinking ends, the sprite returns to the last stored point and every
				// collected pickup goes back into pickups.
				this.setPosition(this.lastX, this.lastY);

				Vector pickups = this.battle.pickups;
				Vector collected = this.battle.collected;

				for (i = 0; i < collected.size(); ++i)
				{
					pickups.addElement(collected.elementAt(i));
				}

				collected.removeAllElements();
			}
		}
	}

	public final void render(Graphics g)
	{
		// While blinking, the sprite is drawn only on odd ticks, which makes it flicker. It is
		// centred on posX/posY.
		if (this.blinkTimer <= 0 || this.blinkTimer % 2 != 0)
		{
			g.drawImage(this.sprite, (int) this.posX + BattleManager.mapX, (int) this.posY + BattleManager.mapY, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * After this, update and every shift dereference battle, and init does not restore it.
	 */
	public final void release()
	{
		this.battle = null;
		this.sprite = null;
	}

	/**
	 * Also resets the respawn point. Cells come from integer division, so x 45 on 30-pixel tiles
	 * is column 1.
	 */
	public final void setPosition(int x, int y)
	{
		this.posX = x;
		this.posY = y;

		this.gridRow = y / TileMap.tileHeight;
		this.gridCol = x / TileMap.tileWidth;

		this.lastX = x;
		this.lastY = y;
	}

	public final void startBlink()
	{
		// Ten ticks: render skips even values, so the sprite shows on 9, 7, 5, 3 and 1, and the
		// return to the respawn point happens on the tenth update.
		this.blinkTimer = 10;
	}

	public final void moveLeft()
	{
		this.shiftLeft(stepX);
	}

	public final void moveRight()
	{
		this.shiftRight(stepX);
	}

	public final void moveUp()
	{
		this.shiftUp(stepX);
	}

	public final void moveDown()
	{
		this.shiftDown(stepX);
	}

	/**
	 * Takes one step of stepX + 0.5 along angle through the shared Vector2D.instance, which is
	 * reset first. The step is split into an x shift and then a y shift, so each axis is checked
	 * against the map on its own, and the y shift reads the column the x shift left behind.
	 */
	public final void move(double angle)
	{
		Vector2D vec = Vector2D.instance;
		vec.reset();
		vec.setPolar(angle, stepX + 0.5D);
		double dx = vec.getX();
		double dy = vec.getY();

		if (dx < 0.0D)
		{
			this.shiftLeft(-dx);
		}
		else if (dx > 0.0D)
		{
			this.shiftRight(dx);
		}

		if (dy < 0.0D)
		{
			this.shiftUp(-dy);
		}
		else if (dy > 0.0D)
		{
			this.shiftDown(dy);
		}
	}

	// The shift methods move along one axis, stop at blocked tiles (value 0)
	// and slide around corners that are closer than nearDist.
	private void shiftLeft(double distance)
	{
		if (this.blinkTimer > 0)
		{
			return;
		}
		this.moved = true;

		int oldCol = this.gridCol;
		this.posX -= distance;
		this.gridCol = (int) (this.posX / TileMap.tileWidth);
		TileMap tileMap = this.battle.map;

		// The cast truncates toward zero, so gridCol only goes negative once posX is a full tile
		// left of 0. A smaller overshoot lands in column 0 and is clamped by the leftCol < 0 case
		// below.
		if (this.gridCol < 0)
		{
			this.posX = width / 2;
			this.gridCol = 0;
		}
		else
		{
			// Moving into a blocked cell reverts the column and leaves the box flush with the left
			// edge of the old cell; column 1 on 30-pixel tiles gives posX 35.
			if (tileMap.tileAt(this.gridRow, this.gridCol) == 0)
			{
				this.gridCol = oldCol;
				this.posX = oldCol * TileMap.tileWidth + width / 2;
				return;
			}

			int cellLeftX = this.gridCol * TileMap.tileWidth;

			// The centre is in an open cell, but the box's left edge has crossed into the next
			// column, so that column and its diagonal neighbours decide whether the move stands.
			if ((int) (this.posX - width / 2) < cellLeftX)
			{
				int leftCol = this.gridCol - 1;

				if (leftCol < 0)
				{
					this.posX = width / 2;
					this.gridCol = 0;
					return;
				}

				if (tileMap.tileAt(this.gridRow, leftCol) == 0)
				{
					this.posX = this.gridCol * TileMap.tileWidth + width / 2;
					return;
				}

				int cellTopY = this.gridRow * TileMap.tileHeight;
				int topFoot = (int) (this.posY - height / 2);

				// Example with 30-pixel tiles and nearDist 10: in row 1 with posY 33, the box top
				// is 28, 2 pixels above the cell. If the tile up and to the left is blocked, 2 <
				// 10, so posY becomes 35 and the sprite slides under the corner instead of
				// stopping.
				if (topFoot < cellTopY && tileMap.tileAt(this.gridRow - 1, leftCol) == 0)
				{
					if (cellTopY - topFoot < nearDist)
					{
						this.posY = cellTopY + height / 2;
					}
					else
					{
						this.posX = this.gridCol * TileMap.tileWidth + width / 2;
					}
					return;
				}

				int cellBottomY = cellTopY + TileMap.tileHeight;
				int bottomFoot = (int) (this.posY + height / 2);

				if (bottomFoot > cellBottomY && tileMap.tileAt(this.gridRow + 1, leftCol) == 0)
				{
					if (bottomFoot - cellBottomY < nearDist)
					{
						this.posY = cellBottomY - height / 2;
					}
					else
					{
						this.posX = this.gridCol * TileMap.tileWidth + width / 2;
					}
					return;
				}
			}
		}
	}

	/**
	 * Mirror of shiftLeft: the right map edge is column cols - 1, and a blocked move leaves the
	 * box flush with the right edge of the cell.
	 */
	private void shiftRight(double distance)
	{
		if (this.blinkTimer > 0)
		{
			return;
		}
		this.moved = true;

		int oldCol = this.gridCol;
		this.posX += distance;
		this.gridCol = (int) (this.posX / TileMap.tileWidth);
		TileMap tileMap = this.battle.map;

		if (this.gridCol >= tileMap.cols)
		{
			this.gridCol = tileMap.cols - 1;
			this.posX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
		}
		else
		{
			if (tileMap.tileAt(this.gridRow, this.gridCol) == 0)
			{
				this.gridCol = oldCol;
				this.posX = oldCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
				return;
			}

			int cellRightX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth;

			if ((int) (this.posX + width / 2) > cellRightX)
			{
				int rightCol = this.gridCol + 1;

				if (rightCol >= tileMap.cols)
				{
					this.gridCol = tileMap.cols - 1;
					this.posX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
					return;
				}

				if (tileMap.tileAt(this.gridRow, rightCol) == 0)
				{
					this.posX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
					return;
				}

				int cellTopY = this.gridRow * TileMap.tileHeight;
				int topFoot = (int) (this.posY - height / 2);

				if (topFoot < cellTopY && tileMap.tileAt(this.gridRow - 1, rightCol) == 0)
				{
					if (cellTopY - topFoot < nearDist)
					{
						this.posY = cellTopY + height / 2;
					}
					else
					{
						this.posX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
					}
					return;
				}

				int cellBottomY = cellTopY + TileMap.tileHeight;
				int bottomFoot = (int) (this.posY + height / 2);

				if (bottomFoot > cellBottomY && tileMap.tileAt(this.gridRow + 1, rightCol) == 0)
				{
					if (bottomFoot - cellBottomY < nearDist)
					{
						this.posY = cellBottomY - height / 2;
					}
					else
					{
						this.posX = this.gridCol * TileMap.tileWidth + TileMap.tileWidth - width / 2;
					}
					return;
				}
			}
		}
	}

	/**
	 * The same scheme on the vertical axis against row 0, clamping the box below the top edge of
	 * the cell and checking the corners on the columns either side of the row above.
	 */
	private void shiftUp(double distance)
	{
		if (this.blinkTimer > 0)
		{
			return;
		}
		this.moved = true;

		int oldRow = this.gridRow;
		this.posY -= distance;
		this.gridRow = (int) (this.posY / TileMap.tileHeight);
		TileMap tileMap = this.battle.map;

		if (this.gridRow < 0)
		{
			this.posY = height / 2;
			this.gridRow = 0;
		}
		else
		{
			if (tileMap.tileAt(this.gridRow, this.gridCol) == 0)
			{
				this.gridRow = oldRow;
				this.posY = oldRow * TileMap.tileHeight + height / 2;
				return;
			}

			int cellTopY = this.gridRow * TileMap.tileHeight;
			int topFoot = (int) (this.posY - height / 2);

			if (topFoot < cellTopY)
			{
				int above = this.gridRow - 1;

				if (above < 0)
				{
					this.posY = height / 2;
					this.gridRow = 0;
					return;
				}

				if (tileMap.tileAt(above, this.gridCol) == 0)
				{
					this.posY = this.gridRow * TileMap.tileHeight + height / 2;
					return;
				}

				int cellLeftX = this.gridCol * TileMap.tileWidth;
				int leftFoot = (int) (this.posX - width / 2);

				if (leftFoot < cellLeftX && tileMap.tileAt(above, this.gridCol - 1) == 0)
				{
					if (cellLeftX - leftFoot < nearDist)
					{
						this.posX = cellLeftX + width / 2;
					}
					else
					{
						this.posY = this.gridRow * TileMap.tileHeight + height / 2;
					}
					return;
				}

				int cellRightX = cellLeftX + TileMap.tileWidth;
				int rightFoot = (int) (this.posX + width / 2);

				if (rightFoot > cellRightX && tileMap.tileAt(above, this.gridCol + 1) == 0)
				{
					if (rightFoot - cellRightX < nearDist)
					{
						this.posX = cellRightX - width / 2;
					}
					else
					{
						this.posY = this.gridRow * TileMap.tileHeight + height / 2;
					}
					return;
				}
			}
		}
	}

	/**
	 * Mirror of shiftUp toward row rows - 1, keeping the box above the bottom edge of the cell.
	 */
	private void shiftDown(double distance)
	{
		if (this.blinkTimer > 0)
		{
			return;
		}
		this.moved = true;

		int oldRow = this.gridRow;
		this.posY += distance;
		this.gridRow = (int) (this.posY / TileMap.tileHeight);
		TileMap tileMap = this.battle.map;

		if (this.gridRow >= tileMap.rows)
		{
			this.gridRow = tileMap.rows - 1;
			this.posY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
		}
		else
		{
			if (tileMap.tileAt(this.gridRow, this.gridCol) == 0)
			{
				this.gridRow = oldRow;
				this.posY = oldRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
				return;
			}

			int cellBottomY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight;
			int bottomFoot = (int) (this.posY + height / 2);

			if (bottomFoot > cellBottomY)
			{
				int below = this.gridRow + 1;

				if (below >= tileMap.rows)
				{
					this.gridRow = tileMap.rows - 1;
					this.posY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
					return;
				}

				if (tileMap.tileAt(below, this.gridCol) == 0)
				{
					this.posY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
					return;
				}

				int cellLeftX = this.gridCol * TileMap.tileWidth;
				int leftFoot = (int) (this.posX - width / 2);

				if (leftFoot < cellLeftX && tileMap.tileAt(below, this.gridCol - 1) == 0)
				{
					if (cellLeftX - leftFoot < nearDist)
					{
						this.posX = cellLeftX + width / 2;
					}
					else
					{
						this.posY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
					}
					return;
				}

				int cellRightX = cellLeftX + TileMap.tileWidth;
				int rightFoot = (int) (this.posX + width / 2);

				if (rightFoot > cellRightX && tileMap.tileAt(below, this.gridCol + 1) == 0)
				{
					if (rightFoot - cellRightX < nearDist)
					{
						this.posX = cellRightX - width / 2;
					}
					else
					{
						this.posY = this.gridRow * TileMap.tileHeight + TileMap.tileHeight - height / 2;
					}
					return;
				}
			}
		}
	}

	public final boolean collidesWith(Monster target)
	{
		if (this.blinkTimer > 0)
		{
			return false;
		}

		// While blinking, the sprite cannot be hit. The sprite box is passed as its top-left
		// corner and size, and the monster as its position and half of Monster.size.
		return Collision.intersects((float) this.posX - width / 2, (float) this.posY - height / 2, width, height, target.posX, target.posY, Monster.size / 2);
	}

	public final int getBlinkTimer()
	{
		return blinkTimer;
	}

	public final void endBlink(int duration)
	{
		// The next update ends the blink, returning the sprite to the respawn point and restoring
		// the collected pickups.
		this.blinkTimer = 1;
	}
}
