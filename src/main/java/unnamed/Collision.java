package unnamed;

/**
 * Shape overlap tests.
 */
public final class Collision {
	/**
	 * True when the rectangle (left, top, w, h) and the circle (cx, cy, r) overlap; touching
	 * counts. The rectangle point nearest the centre is compared with the radius.
	 */
	public static boolean intersects(double left, double top, double w, double h, double cx, double cy, double r) {
		double dx = cx < left ? left - cx : cx > left + w ? cx - left - w : 0.0D;
		double dy = cy < top ? top - cy : cy > top + h ? cy - top - h : 0.0D;
		return dx * dx + dy * dy <= r * r;
	}
}
