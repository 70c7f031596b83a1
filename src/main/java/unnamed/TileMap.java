package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	private byte[][] tiles;
	public int width;
	public int height;
	private Image image;

	public TileMap(BattleManager level) {
	}

	public final void load(int stage, int w, int h) {
		width = w;
		height = h;
		// The file is column-major: tile (i, j) is byte i*h + j, so with h = 10, tile (2, 3) is
		// byte 23. It needs at least w*h bytes.
		byte[] data = Viewport.readResource("/dat/m" + stage + ".dat");
		tiles = new byte[w][h];
		int idx = 0;
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				tiles[i][j] = data[idx];
				idx++;
			}
		}
		// The previous stage's image is dropped from the cache when the next stage loads.
		if (stage >= 2) {
			ImageCache.removeImage("/m" + (stage - 1) + ".png");
		}
		image = ImageCache.loadImage("/m" + stage + ".png");
	}

	public final void draw(Graphics g) {
		g.drawImage(image, BattleManager.mapWidth, BattleManager.mapHeight, 0);
	}

	public final void unload() {
		tiles = null;
		image = null;
	}

	public final int tileAt(int x, int y) {
		// Coordinates outside the map read as tile 0.
		if (y < 0 || y >= height || x < 0 || x >= width) {
			return 0;
		}
		return tiles[x][y];
	}

	public final int getPixelWidth() {
		return height * tileWidth;
	}

	public final int getPixelHeight() {
		return width * tileHeight;
	}

	/**
	 * With 16-pixel tiles, column 3 spans x 48 to 64 with its centre at 56.
	 */
	public static int tileToX(int col) {
		return col * tileWidth;
	}

	public static int tileEndX(int col) {
		return col * tileWidth + tileWidth;
	}

	public static int tileCenterX(int col) {
		return col * tileWidth + tileWidth / 2;
	}

	public static int tileToY(int row) {
		return row * tileHeight;
	}

	public static int tileEndY(int row) {
		return row * tileHeight + tileHeight;
	}

	public static int tileCenterY(int row) {
		return row * tileHeight + tileHeight / 2;
	}

	public static int tileWidth = 16;
	public static int tileHeight = 16;
}
