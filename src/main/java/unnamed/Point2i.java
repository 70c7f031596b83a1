/*
 * Mutable pair of int coordinates held in public x and y fields.
 */
package unnamed;

final class Point2i {
    public int x;
    public int y;

    public Point2i(int x2, int y2) {
        x = x2;
        y = y2;
    }
}
