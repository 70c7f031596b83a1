/*
 * Keeps a scrollable window onto content that may be larger than its screen rectangle. Offsets
 * curX/curY place the content relative to originX/originY and stay between 0 and minus the
 * overflow. Input methods and scroll helpers move a target offset, and animate() eases the current
 * offset toward it on each frame. When the content fits, that axis is centred and not scrolled.
 * setListener() switches to a top-aligned list mode in which reaching the bottom calls the
 * listener, and addPadding()/removePadding() grow the content by edgeMargin and mute that call.
 * readResource() is a static helper for loading resource files.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public class Viewport {
	public boolean active;
	private int scrollStep;
	private int shift;
	/**
	 * Always 2 to the power of shift. animate() adds it before shifting, so each easing step is at
	 * least 1 px.
	 */
	private int divisor;
	public int edgeMargin;
	public int contentWidth;
	public int contentHeight;
	/**
	 * Set by setListener(). In this mode the content is top-aligned, stays scrollable even when
	 * short, and can be dragged past its ends.
	 */
	public boolean clamped;
	public boolean touched;
	/**
	 * While true, reaching the bottom does not call the listener.
	 */
	public boolean suspended;
	private int curX;
	private int curY;
	private int targetX;
	/**
	 * The offset being scrolled toward. The clamped scroll helpers write here, and animate() moves
	 * curX/curY toward it.
	 */
	private int targetY;
	private int originX;
	private int originY;
	private int width;
	private int height;
	private int lastX;
	private int lastY;
	private Core.Callback listener;
	/**
	 * True when the content fits on that axis; that axis is then centred and ignored by scrolling.
	 * fitsY stays false in clamped mode.
	 */
	private boolean fitsX;
	private boolean fitsY;

	/**
	 * Leaves every field at its Java default; reset() fills in the scroll settings.
	 */
	public Viewport() {
	}

	/**
	 * Reads a resource into a byte array one byte at a time. Any exception, including one from a
	 * missing resource, is printed and null is returned. The stream is closed whenever it was
	 * opened.
	 */
	public static byte[] readResource(String fileName) {
		InputStream in = null;
		byte[] data = null;

		try {
			in = "".getClass().getResourceAsStream(fileName);

			ByteArrayOutputStream out = new ByteArrayOutputStream();

			int b;
			while ((b = in.read()) != -1) {
				out.write(b);
			}

			data = out.toByteArray();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

	public Viewport(int contentWidth, int contentHeight, int shift) {
		this.active = false;

		this.scrollStep = 50;
		this.shift = 3;
		this.edgeMargin = 30;

		this.contentHeight = 0;
		this.contentWidth = 0;
		this.clamped = false;
		this.touched = false;
		this.suspended = false;
		this.curX = 0;
		this.curY = 0;
		this.targetX = 0;
		this.targetY = 0;

		this.originX = 0;
		this.originY = 0;
		this.width = 0;
		this.height = 0;
		this.lastX = 0;
		this.lastY = 0;

		this.listener = null;
		this.fitsX = false;
		this.fitsY = false;


		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		// A shift of 0 or less falls back to 3; a shift of 3 gives divisor 8.
		this.shift = ((shift > 0) ? shift : 3);
		this.divisor = (1 << this.shift);


	}

	/**
	 * Applies the same settings as the constructor, except that active is left unchanged.
	 */
	public void reset(int contentWidth, int contentHeight, int shift) {
		this.contentWidth = contentWidth;
		this.contentHeight = contentHeight;
		this.shift = ((shift > 0) ? shift : 3);
		this.divisor = (1 << this.shift);
		this.scrollStep = 50;
		this.edgeMargin = 30;
		this.clamped = false;
		this.touched = false;
		this.suspended = false;
		this.curX = 0;
		this.curY = 0;
		this.targetX = 0;
		this.targetY = 0;
		this.originX = 0;
		this.originY = 0;

		this.width = 0;
		this.height = 0;
		this.lastX = 0;
		this.lastY = 0;
		this.listener = null;
		this.fitsX = false;
		this.fitsY = false;
	}

	public void setListener(Core.Callback listener) {
		this.clamped = true;
		this.listener = listener;
	}

	/**
	 * Sizes of 0 or less keep the previous width or height. A fitting axis is centred at once:
	 * width 240 and content 200 give an offset of (240-200)>>1 = 20. A non-fitting axis that
	 * already has a size is re-clamped to the new size.
	 */
	public void setViewport(int originX, int originY, int maxWidth, int maxHeight) {
		if (maxWidth <= 0) {
			maxWidth = this.width;
		}
		if (maxHeight <= 0) {
			maxHeight = this.height;
		}

		if (this.contentWidth <= maxWidth) {
			this.targetX = maxWidth - this.contentWidth >> 1;
			this.curX = this.targetX;
		} else if (this.width != 0) {
			this.width = maxWidth;
			scrollXBy(0);
		}

		if (this.contentHeight <= maxHeight) {
			// Clamped lists stay at the top instead of being centred.
			this.targetY = (this.clamped ? 0 : maxHeight - this.contentHeight >> 1);
			this.curY = this.targetY;
		} else if (this.height != 0) {
			this.height = maxHeight;
			scrollYBy(0);
		}

		this.fitsX = (this.contentWidth <= maxWidth);
		this.fitsY = ((!this.clamped) && (this.contentHeight <= maxHeight));
		this.originX = originX;
		this.originY = originY;
		this.width = maxWidth;
		this.height = maxHeight;
	}

	/**
	 * Targets the offsets (x, y), clamped to the current size, and jumps there without easing.
	 */
	public void snapToTarget(int x, int y) {
		updateTarget(x, y);
		this.curX = this.targetX;
		this.curY = this.targetY;
	}

	public void centerOn(int x, int y) {
		// Computes the offset that puts point (x, y) in the middle. With width 240 and x 300, tx
		// is 180 and the target becomes -180 before clamping; points in the first half-screen give
		// 0. Only the target changes, so animate() scrolls there over several frames.
		int tx = x - (this.width >> 1);
		int ty = y - (this.height >> 1);
		updateTarget((tx <= 0) ? 0 : -tx, (ty <= 0) ? 0 : -ty);
	}

	/**
	 * Sets the target to the absolute offsets dx, dy: scrollXBy(-targetX + dx) cancels the current
	 * target and then clamps. Fitting axes are re-centred instead.
	 */
	private void updateTarget(int dx, int dy) {

		if (!this.fitsX) {
			scrollXBy(-this.targetX + dx);
		} else {
			this.targetX = this.width - this.contentWidth >> 1;
		}

		if (!this.fitsY) {
			scrollYBy(-this.targetY + dy);
		} else {
			this.targetY = (this.clamped ? 0 : this.height - this.contentHeight >> 1);
		}

	}

	/**
	 * Keeps the target between 0 and -(contentWidth - width).
	 */
	private void scrollXBy(int delta) {
		int nextX = this.targetX + delta;

		if (nextX > 0) {
			nextX = 0;
		} else if (nextX < -(this.contentWidth - this.width)) {
			nextX = -(this.contentWidth - this.width);
		}

		this.targetX = nextX;
	}

	// Reaching the bottom of a clamped list notifies the listener (e.g. to load more).
	private void scrollYBy(int delta) {
		int nextY = this.targetY + delta;

		if (nextY > 0) {
			this.targetY = 0;
		} else if (nextY < -(this.contentHeight - this.height)) {
			this.targetY = (-(this.contentHeight - this.height));

			// In clamped mode a positive lower limit (content shorter than the view) becomes 0. So
			// a drag up on a short list, for example content 100 in a 200 view, lands at 0 and
			// still fires the listener.
			if (this.clamped) {
				if (this.targetY > 0) {
					this.targetY = 0;
				}

				if ((!this.suspended) && (this.listener != null) && (this.contentHeight > 0)) {
					this.listener.execute();
					return;
				}
			}
		} else {
			this.targetY = nextY;
		}

	}

	/**
	 * Brings the band from yOffset to yOffset+height into view with the smallest change of target.
	 * With a 200 px view at target -100 and an item at 320 of height 40, the item ends 60 px below
	 * the view, so the target becomes -160. If the band reaches the end of the content, the
	 * listener runs unless suspended. Here height is the item's height and shadows the field.
	 */
	public void scrollTo(int yOffset, int height) {
		if (this.contentHeight > this.height) {
			if (yOffset < 0) {
				yOffset = 0;
			} else if (yOffset + height > this.contentHeight) {
				yOffset = this.contentHeight - height;
			}

			int overflow = -this.targetY - yOffset;

			if (overflow > 0) {
				this.targetY += overflow;
			} else {
				overflow = yOffset + height - (this.height - this.targetY);
				if (overflow > 0) {
					this.targetY -= overflow;
				}
			}
		}

		if ((this.suspended) || (this.listener == null) || (yOffset + height < this.contentHeight)) {
			return;
		}

		this.listener.execute();
	}

	public void scrollUp() {
		if (this.fitsY) {
			return;
		}

		// A positive step moves the content down, showing earlier rows; scrollStep is 50 px.
		scrollYBy(this.scrollStep);
	}

	public void scrollDown() {
		if (this.fitsY) {
			return;
		}

		scrollYBy(-this.scrollStep);
	}

	/**
	 * y is applied as a relative vertical step, and X is only re-clamped.
	 */
	public void keepInView(int x, int y) {
		if (!this.fitsX) {
			scrollXBy(0);
		}

		if (!this.fitsY) {
			scrollYBy(y);
		}
	}

	// Eases the current position toward the target by 1/2^shift per call.
	public void animate() {
		// Easing pauses while the pointer is down, leaving the offset where the drag put it.
		if (Core.Input.pointerDown) {
			return;
		}

		if (!this.fitsX) {
			if (this.curX < this.targetX) {
				// Each step is floor(gap/divisor)+1. With shift 3, a gap of 100 moves 13 px and a
				// gap of 1 moves 1 px, so the offset ends exactly on the target.
				this.curX += (this.targetX - this.curX + this.divisor >> this.shift);
			} else if (this.curX > this.targetX) {
				this.curX -= (this.curX - this.targetX + this.divisor >> this.shift);
			}
		}

		if (!this.fitsY) {
			if (this.curY < this.targetY) {
				this.curY += (this.targetY - this.curY + this.divisor >> this.shift);
			} else if (this.curY > this.targetY) {
				this.curY -= (this.curY - this.targetY + this.divisor >> this.shift);
			}
		}
	}

	/**
	 * The screen position of the content's top-left corner.
	 */
	public int getScreenX() {
		return this.curX + this.originX;
	}

	public int getScreenY() {
		return this.curY + this.originY;
	}

	/**
	 * y is a screen coordinate. The offset is clamped and applied at once, without easing.
	 */
	public void setOffsetY(int y) {
		this.targetY = y - this.originY;
		scrollYBy(0);
		this.curY = this.targetY;
	}

	/**
	 * Converts a screen y to a content y: origin 40, offset -100 and screen y 60 give 120.
	 */
	public int toLocalY(int screenY) {
		return screenY - (this.curY + this.originY);
	}

	public int getOriginY() {
		return this.originY;
	}

	public int getOriginX() {
		return this.originX;
	}

	public int getCurX() {
		return this.curX;
	}

	public int getCurY() {
		return this.curY;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public void clearListener() {
		this.listener = null;
	}


	public void onPress(int x, int y) {
		// When both axes fit, any press counts; otherwise the press must fall inside the
		// rectangle, edges included.
		this.touched = ((this.fitsX) && (this.fitsY) ? true : (x >= this.originX) && (x <= this.originX + this.width) && (y >= this.originY) && (y <= this.originY + this.height));

		if (!this.touched) {
			return;
		}

		this.lastX = x;
		this.lastY = y;

		// If a clamped list is past its ends, the target is kept so the list springs back after
		// release. Otherwise the target is set to the current offset, which stops any easing.
		if ((this.clamped) && ((this.curY > 0) || (this.curY < -(this.contentHeight - this.height)))) {
			return;
		}

		this.targetX = this.curX;
		this.targetY = this.curY;
	}

	// Fling: a quick drag scrolls further the shorter it took.
	public void fling(int x, int y, int elapsed, int startX, int startY) {
		if (!this.touched) {
			return;
		}

		int dx = x - startX;
		int dy = y - startY;

		// The fling is ignored when elapsed is 0 or less or 250 or more, or when the pointer moved
		// at most 1 px on both axes. The factor uses integer division: elapsed 100 and dy -40 give
		// 5 * -40 = -200.
		if ((elapsed <= 0) || (elapsed >= 250) || ((Math.abs(dx) <= 1) && (Math.abs(dy) <= 1))) {
			return;
		}

		if (!this.fitsX) {
			scrollXBy(dx * (500 / elapsed));
		}

		if (!this.fitsY) {
			scrollYBy(dy * (500 / elapsed));
		}
	}

	public void onDragMove(int x, int y) {
		if (!this.touched) {
			return;
		}

		int deltaX = x - this.lastX;

		if (!this.fitsX) {
			scrollXBy(deltaX);
			this.curX = this.targetX;
		}

		if (!this.fitsY) {
			int deltaY = y - this.lastY;
			// A clamped list follows the finger even past its ends while the target stays clamped,
			// and animate() pulls it back once the pointer is released. Hitting the bottom during
			// the drag calls the listener.
			if (this.clamped) {
				this.curY += deltaY;
				scrollYBy(this.curY - this.targetY);
			} else {
				// Unclamped lists are clamped at once, with both offsets kept equal.
				scrollYBy(deltaY);
				this.curY = this.targetY;
			}
		}

		this.lastX = x;
		this.lastY = y;
	}

	public boolean overlapsY(int elementTop, int elementHeight) {
		// True when the band from elementTop to elementTop+elementHeight overlaps the viewport's
		// vertical extent on screen.
		return (elementTop + elementHeight > this.originY) && (elementTop < this.originY + this.height);
	}

	public void addPadding() {
		// Mutes the listener and adds edgeMargin (30 px) of content. If the list sits at its
		// bottom, the target moves 30 px further so the new space comes into view; removePadding()
		// undoes both steps.
		this.suspended = true;

		if ((this.contentHeight > this.height) && (this.targetY <= -(this.contentHeight - this.height))) {
			this.targetY = (this.targetY - this.edgeMargin);
		}

		this.contentHeight = (this.contentHeight + this.edgeMargin);
	}

	public void removePadding() {
		this.suspended = false;

		if ((this.contentHeight > this.height) && (this.targetY <= -(this.contentHeight - this.height))) {
			this.targetY = (this.targetY + this.edgeMargin);
		}

		this.contentHeight = (this.contentHeight - this.edgeMargin);
	}

	public void applyClip(Graphics g) {
		g.setClip(this.originX, this.originY, this.width, this.height);
	}

	// Clips to the intersection of the viewport and a 48x48 cell at (imgX, imageY).
	public void clipTo(Graphics g, int imgX, int imageY, int imageWidth, int imageHeight) {
		// clipRight and clipBottom hold a width and a height, not edges. With origin 0, width 240
		// and imgX 220, the clip starts at x 220 and is 20 px wide.
		int clipLeft = (this.originX < imgX) ? imgX : this.originX;
		int clipTop = (this.originY < imageY) ? imageY : this.originY;
		int clipRight = (this.originX + this.width < imgX + 48) ? this.originX + this.width - imgX : imgX + 48 - clipLeft;
		int clipBottom = (this.originY + this.height < imageY + 48) ? this.originY + this.height - imageY : imageY + 48 - clipTop;

		g.setClip(clipLeft, clipTop, clipRight, clipBottom);
	}
}
