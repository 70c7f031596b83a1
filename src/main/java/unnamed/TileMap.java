/*
 * Holds one stage's tile grid and map image. load reads the stage's byte file into a rows-by-cols
 * grid, then takes the stage image from ImageCache after evicting the previous stage's image. draw
 * blits the image at BattleManager's map offset. tileAt answers 0 for any cell outside the grid.
 * The static helpers convert tile indices to pixel edges and centres using the shared tile size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
	private byte[][] tiles;
	public int rows;
	public int cols;
	private Image image;

	public TileMap(BattleManager battle) {
	}

	public final void load(int stage, int rows, int cols) {
		this.rows = rows;
		this.cols = cols;
		// The file is row by row: tile (row i, column j) is byte i*cols + j, so with 10 columns,
		// tile (2, 3) is byte 23. It needs at least rows*cols bytes.
		byte[] data = Viewport.readResource("/dat/m" + stage + ".dat");
		tiles = new byte[rows][cols];
		int idx = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				tiles[i][j] = data[idx];
				idx++;
			}
		}
		// Evicting the previous stage's image means the cache holds only the current one, as long
		// as stages are played in order.
		if (stage >= 2) {
			ImageCache.removeImage("/m" + (stage - 1) + ".png");
		}
		image = ImageCache.loadImage("/m" + stage + ".png");
	}

	public final void draw(Graphics g) {
		g.drawImage(image, BattleManager.mapX, BattleManager.mapY, 0);
	}

	public final void unload() {
		tiles = null;
		image = null;
	}

	/**
	 * Out-of-range cells read as 0, so callers can probe past the edges without checking bounds.
	 */
	public final int tileAt(int row, int col) {
		if (col < 0 || col >= cols || row < 0 || row >= rows) {
			return 0;
		}
		return tiles[row][col];
	}

	public final int getPixelWidth() {
		return cols * tileWidth;
	}

	public final int getPixelHeight() {
		return rows * tileHeight;
	}

	public static int tileToX(int col) {
		return col * tileWidth;
	}

	public static int tileEndX(int col) {
		return col * tileWidth + tileWidth;
	}

	/**
	 * With 16-pixel tiles, column 3 has its centre at 3*16 + 8 = 56.
	 */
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

	/**
	 * These sizes are static and not final, so changing them changes every conversion and pixel
	 * size for all maps.
	 */
	public static int tileWidth = 16;
	public static int tileHeight = 16;
}
