package unnamed;

/**
 * Mutable integer position with a speed.
 */
public final class Point {
    public int x;
    public int y;
    public double speed;

    public Point() {
		this.x = 0;
		this.y = 0;
		this.speed = 0.0D;
	}

    public Point(int x, int y, double speed) {
		this.x = x;
		this.y = y;
		this.speed = speed;
	}
}
