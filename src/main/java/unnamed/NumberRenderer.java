/*
 * Draws non-negative integers from a strip image holding ten equal digit glyphs, '0' to '9' from
 * left to right. It also offers a static atan2 built from a rational approximation. setSheet must
 * run, directly or through the image constructor, before drawNumber, since it sets the glyph size
 * used for every position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class NumberRenderer {

    /**
     * Rational approximation of atan(x), meant for small x. atanRange keeps its argument within
     * about ±0.4142, which is tan π/8.
     */
    private static double atanCore(double x) {
        return x * (((((16.15364129822302D * (x * x) + 268.42548195503974D) * (x * x) + 1153.029351540485D) * (x * x) + 1780.406316433197D) * (x * x) + 896.7859740366387D) / (((((x * x + 58.95697050844462D) * (x * x) + 536.2653740312153D) * (x * x) + 1666.7838148816338D) * (x * x) + 2079.33497444541D) * (x * x) + 896.7859740366387D));
    }

    /**
     * For x ≥ 0, folds the argument into atanCore's range: above tan 3π/8 it uses π/2 − atan(1/x),
     * and between the two bounds π/4 + atan((x−1)/(x+1)).
     */
    private static double atanRange(double x) {
        if (x < 0.41421356237309503D) {
            return atanCore(x);
        } else {
            if (x > 2.414213562373095D) {
                return 1.5707963267948966D - atanCore(1.0D / x);
            } else {
                return 0.7853981633974483D + atanCore((x - 1.0D) / (x + 1.0D));
            }
        }
    }

    public static double atan2(double y, double x) {
        // If x is negligible next to y, including x = 0, the angle is ±π/2. y = 0 with x = 0 gives
        // +π/2.
        if (y + x == y) {
            if (y >= 0.0D) {
                return 1.5707963267948966D;
            } else {
                return -1.5707963267948966D;
            }
        }
        
        boolean quadrant3Or4 = x < 0.0D;
        double x1 = y / x;
        double atan = x1 > 0.0D ? atanRange(x1) : -atanRange(-x1);
        
        // For x < 0 the angle is moved by π into the left half-plane. For example, y = 1 and x =
        // −1 give atan −π/4, then adding π gives 3π/4.
        if (quadrant3Or4) {
            if (atan <= 0.0D) {
                return atan + 3.141592653589793D;
            } else {
                return atan - 3.141592653589793D;
            }
        } else {
            return atan;
        }
    }

    public NumberRenderer() {
        sheet = null;
        glyphHeight = 0;
        glyphWidth = 0;
    }

    public NumberRenderer(Image sheet) {
        this.sheet = null;
        glyphHeight = 0;
        glyphWidth = 0;
        setSheet(sheet);
    }

    public void setSheet(Image sheet) {
        this.sheet = sheet;
        // The height and a tenth of the width are stored as bytes, so they hold the real size only
        // up to 127 px.
        glyphHeight = (byte) sheet.getHeight();
        glyphWidth = (byte) (sheet.getWidth() / 10);
    }

    /**
     * Negative numbers are drawn as 0. Anchor bits follow Graphics, and 0 means TOP|LEFT. Later
     * checks override earlier ones. With RIGHT at x = 100, "305" and 8 px glyphs start at 76.
     */
    public void drawNumber(Graphics g, int num, int x, int y, int anchor, boolean alignRight) {
        if (num < 0) {
            num = 0;
        }

        String s = String.valueOf(num);
        int xAdj = x;
        int yAdj = y;

        if (anchor == 0) {
            anchor = Graphics.TOP | Graphics.LEFT;
        }

        if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
            xAdj = x;
        }

        if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            xAdj = x - s.length() * glyphWidth;
        }

        if ((anchor & Graphics.TOP) == Graphics.TOP) {
            yAdj = y;
        }

        if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            yAdj = y - glyphHeight;
        }

        if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            xAdj = x - s.length() * glyphWidth / 2;
        }

        if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            yAdj = y - glyphHeight / 2;
        }

        int start = 0;
        if (num < 0) {
            start = 1;
            g.drawRegion(sheet, 12 * glyphWidth, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE, xAdj, yAdj, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = start; i < s.length(); i++) {
            // Each digit picks its glyph at digit × glyphWidth in the strip; with 8 px glyphs, '7'
            // is taken from x 56.
            g.drawRegion(sheet, (s.charAt(i) - '0') * glyphWidth, 0, glyphWidth, glyphHeight, Sprite.TRANS_NONE, xAdj + i * glyphWidth, yAdj, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void release() {
        sheet = null;
    }
    private Image sheet;
    private byte glyphHeight;
    private byte glyphWidth;
}
