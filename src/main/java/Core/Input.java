/*
 * Keeps pointer coordinates and hotspot ids in static fields, plus a flat list of touch
 * rectangles. A screen fills that list through registerTouchArea, and hitTest then maps a point to
 * an id. reset empties the rectangles between registrations; release also clears the pointer flag
 * and both hotspot ids.
 */
package Core;

/**
 * Pointer state and the touch areas the current screen registered. Areas are kept as id, x, y,
 * width and height; a later area wins where two overlap.
 */
public final class Input {
    public static boolean pointerDown = false;
    public static int pressX;
    public static int pressY;
    public static int currentX;
    public static int currentY;
    public static int releaseX;
    public static int hotspot = -1;
    public static int pressHotspot = -1;
    public static int elapsed;
    private static int[] areas = new int[40];
    private static int areaCount = 0;

    public static void registerTouchArea(int id, int x, int y, int w, int h) {
        // When full, the array doubles: the first 8 areas fit in 40 ints, and the ninth grows it
        // to 80.
        if (areaCount * 5 == areas.length) {
            int[] grown = new int[areas.length * 2];
            System.arraycopy(areas, 0, grown, 0, areas.length);
            areas = grown;
        }
        int i = areaCount * 5;
        areas[i] = id;
        areas[i + 1] = x;
        areas[i + 2] = y;
        areas[i + 3] = w;
        areas[i + 4] = h;
        areaCount++;
    }

    public static int hitTest(int x, int y) {
        // The scan starts at the last area's slot; with no areas it starts at -5, so the loop is
        // skipped and -1 is returned.
        for (int i = (areaCount - 1) * 5; i >= 0; i -= 5) {
            if (x >= areas[i + 1] && x < areas[i + 1] + areas[i + 3]
                    && y >= areas[i + 2] && y < areas[i + 2] + areas[i + 4])
                return areas[i];
        }
        return -1;
    }

    public static void reset() {
        areaCount = 0;
    }

    public static void release() {
        reset();
        pointerDown = false;
        hotspot = -1;
        pressHotspot = -1;
    }
}
