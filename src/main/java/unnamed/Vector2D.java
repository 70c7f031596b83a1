/*
 * Two-dimensional vector that keeps its Cartesian and polar forms in step, with the angle in
 * degrees normalised to 0..360. reset gives the unit vector along x. A shared static instance is
 * provided.
 */
package unnamed;

public final class Vector2D {
    public static Vector2D instance = new Vector2D();
    private double x;
    private double y;
    private double length;
    private double angle;

    public Vector2D() {
        reset();
    }

    public final void reset() {
        x = 1.0;
        y = 0.0;
        length = 1.0;
        angle = 0.0;
    }

    public final void setCartesian(double x2, double y2) {
        x = x2;
        y = y2;
        length = Math.sqrt(x * x + y * y);
        // A zero-length vector keeps its previous angle.
        if (length != 0.0) {
            angle = Math.toDegrees(NumberRenderer.atan2(y, x));
            // For example, -450 becomes -90 after the remainder and 270 after adding 360.
            if (angle <= -360.0 || 360.0 <= angle)
                angle %= 360.0;
            if (angle < 0.0)
                angle += 360.0;
        }
    }

    public final void setPolar(double angle2, double length2) {
        // A negative length is flipped and the angle turned by 180; for example, (30, -2) becomes
        // angle 210 with length 2.
        if (length2 < 0.0) {
            length2 = -length2;
            angle2 += 180.0;
        }
        length = length2;
        if (angle2 <= -360.0 || 360.0 <= angle2)
            angle2 %= 360.0;
        if (angle2 < 0.0)
            angle2 += 360.0;
        angle = angle2;
        // x and y are recomputed unless both forms are zero.
        if (x != 0.0 || y != 0.0 || length != 0.0) {
            double rad = Math.toRadians(angle);
            x = Math.cos(rad) * length;
            y = Math.sin(rad) * length;
        }
    }

    public final double getX() {
        return x;
    }

    public final double getY() {
        return y;
    }

    public final double getLength() {
        return length;
    }

    public final double getAngle() {
        return angle;
    }
}
