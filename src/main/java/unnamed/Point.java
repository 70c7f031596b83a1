package unnamed;

/**
 * Mutable integer position with an angle.
 */
public final class Point {
    public int x;
    public int y;
    public double angle;

    public Point() {
		this.x = 0;
		this.y = 0;
		this.angle = 0.0D;
	}

    public Point(int x, int y, double ang) {
		this.x = x;
		this.y = y;
		this.angle = ang;
	}
}
