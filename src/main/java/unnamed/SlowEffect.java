/*
 * Animates the time-slow overlay. start loads five frames the first time it is called and rewinds
 * the animation. advanceFrame counts down ticks and moves through a looping frame sequence. draw
 * repeats the current frame across the screen width, 29 pixels down.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SlowEffect {
	private Image[] frames;
	/**
	 * The sequence rises from frame 0 to 4 and falls back. With these durations one loop takes
	 * 2+2+2+3+3+3+2+2 = 19 ticks.
	 */
	private final int[] frameIndices = new int[] {0, 1, 2, 3, 4, 3, 2, 1};
	private final int[] frameDurations = new int[] {2, 2, 2, 3, 3, 3, 2, 2};
	private int frame;
	private int imageIndex;
	private int ticksLeft;

	public final void start() {
		if (frames == null) {
			frames = new Image[5];
			int i = 0;
			try {
				while (i < frames.length) {
					frames[i] = Image.createImage("/img/eff_slow" + i + ".png");
					++i;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		frame = 0;
		ticksLeft = frameDurations[0];
		imageIndex = frameIndices[0];
	}

	public final void advanceFrame() {
		if (--ticksLeft <= 0) {
			if (++frame >= frameIndices.length) {
				frame = 0;
			}
			ticksLeft = frameDurations[frame];
			imageIndex = frameIndices[frame];
		}
	}

	public final void draw(Graphics g) {
		for (int i = 0; i < Core.GameMain.screenWidth; i += 320) { // 320 hardcoded stride
			g.drawImage(frames[imageIndex], i, 29, 0);
		}
	}

	public final void unload() {
		frames = null;
	}
}
