package unnamed;

/**
 * trackCount follows the length of musicFiles, so adding a file updates it.
 */
public final class Music {
	// Music resource filenames
	public static final String[] musicFiles = {
		"bg.mid",
		"frozen.mid",
		"collision.mid",
		"coin.mid"
	};

	// Number of tracks
	public static final int trackCount = musicFiles.length;
}
