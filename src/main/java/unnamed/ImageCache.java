/*
 * Images are cached by path in a static Hashtable. The first request loads the image and, when
 * GameConfig.scale is not 1.0, resizes it by nearest neighbour before storing it. Later requests
 * return the stored image until removeImage drops that one path or clearCache drops them all.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
	private static Hashtable cache = new Hashtable();

	public static Image loadImage(String path) {
		Object found = cache.get(path);
		if (found instanceof Image) {
			return (Image) found;
		} else {
			try {
				Image result = Image.createImage(path);
				// Each destination pixel copies the source pixel at its scaled-back position. With
				// scale 0.5 and a 40x20 source, the result is 20x10 and scaleX is 2.0, so
				// destination column 3 reads source column 6.
				if (GameConfig.scale != 1.0) {
					// nearest-neighbour resize by the global scale
					int dstW = (int) (result.getWidth() * GameConfig.scale);
					int dstH = (int) (result.getHeight() * GameConfig.scale);
					int srcWidth = result.getWidth();
					int srcHeight = result.getHeight();
					int[] line = new int[srcWidth];
					float scaleY = (float) srcHeight / dstH;
					float scaleX = (float) srcWidth / dstW;
					int[] resized = new int[dstW * dstH];
					for (int y = 0; y < dstH; y++) {
						result.getRGB(line, 0, srcWidth, 0, (int) (y * scaleY), srcWidth, 1);
						for (int x = 0; x < dstW; x++) {
							resized[dstW * y + x] = line[(int) (x * scaleX)];
						}
					}
					result = Image.createRGBImage(resized, dstW, dstH, true);
				}
				// Only successful loads reach the cache, so a path that failed returns null and is
				// retried on every call.
				cache.put(path, result);
				return result;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	public static Image removeImage(String path) {
		Object removed = cache.remove(path);
		return removed instanceof Image ? (Image) removed : null;
	}

	public static void clearCache() {
		cache.clear();
	}
}
