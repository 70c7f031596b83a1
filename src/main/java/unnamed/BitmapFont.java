/*
 * Draws and lays out text from a bitmap font whose glyphs are stacked vertically in one image, one
 * row of charHeight pixels per glyph. A character is looked up in primaryChars, then in
 * secondaryChars, and otherwise falls back to glyph 0. That index picks both the image row and the
 * width from charWidths. measureWidth sums those widths plus one pixel of spacing each, and
 * drawText uses it for alignment. drawWrapped and wrapText share one line-breaking loop: the first
 * draws the lines and the second returns them.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class BitmapFont
{
    private Image fontImage;
    /**
     * Positions here and in secondaryChars share one glyph index space, so a character found only
     * in secondaryChars at position k draws glyph k, the same glyph as position k of primaryChars.
     */
    private String primaryChars;
    private String secondaryChars;
    /**
     * Indexed by glyph index; every index the two strings can produce, including the fallback 0,
     * must be in range.
     */
    private int[] charWidths;
    private int charHeight;

    public BitmapFont(FontData data)
    {
        this.primaryChars = "";
        this.secondaryChars = "";
        this.charWidths = null;
        this.charHeight = 0;

        this.fontImage = data.getImage();
        this.primaryChars = data.getPrimaryChars();
        this.secondaryChars = data.getSecondaryChars();
        this.charWidths = data.getCharWidths();
        this.charHeight = data.getCharHeight();
    }

    /**
     * align 0 draws rightward from x, 1 makes the text end at x, and any other value centres it on
     * x. Each glyph is drawn one pixel below y, and the pen advances by the glyph's width plus
     * one.
     */
    public final void drawText(Graphics g, String text, int x, int y, int align)
    {
        int penX;
        int textLen = text.length();

        switch (align)
        {
            case 0:
                penX = x;
                break;
            case 1:
                penX = x - this.measureWidth(text);
                break;
            default:
                penX = x - (this.measureWidth(text) >> 1);
                break;
        }

        char[] charArray = text.toCharArray();

        for (int i = 0; i < textLen; i++)
        {
            int charIndex = this.primaryChars.indexOf(charArray[i]);

            if (charIndex == -1)
            {
                charIndex = this.secondaryChars.indexOf(charArray[i]);
            }

            if (charIndex == -1)
            {
                charIndex = 0;
            }

            if (charIndex >= 0)
            {
                g.drawRegion(this.fontImage, 0, charIndex * this.charHeight, this.charWidths[charIndex], this.charHeight, Sprite.TRANS_NONE, penX, y + 1, Graphics.TOP | Graphics.LEFT);
            }

            penX += this.charWidths[charIndex] + 1;
        }
    }

    /**
     * Returns the height used: charHeight for a single line, otherwise lineCount times (charHeight
     * + 5), so 3 lines of a 10-pixel font give 45. Empty text draws nothing and returns 0. Every
     * line is centred on x.
     */
    public final int drawWrapped(Graphics g, String text, int x, int y, int align, int width)
    {
        if (text.equals(""))
        {
            return 0;
        }
        int textLen = text.length();
        int lineCount = 0;
        int lineStart = 0;
        int lineEnd = 0;
        String lineBuf = "";

        // Example, with every glyph including the space 4 wide (an advance of 5), width 12 and
        // text "ab cd": the buffer grows to "ab " (15), the end backs off from the space to "b",
        // and "ab" is drawn. The space is then skipped, and "cd" reaches the end of the text as
        // the second line.
        do
        {
            // Grow the line until it reaches the width or the text ends
            while (this.measureWidth(lineBuf) < width)
            {
                lineBuf = new StringBuffer().append(lineBuf).append(text.charAt(lineEnd)).toString();

                if (lineEnd == textLen - 1)
                {
                    break;
                }

                // Whenever the width stops this loop, lineEnd sits one past the last appended
                // character, which is why it is recomputed from the buffer length below.
                lineEnd++;
            }

            // The line ends on the last character taken, the one that reached the width
            lineEnd = lineStart + Math.max(0, lineBuf.length() - 1);
            // savedEnd keeps the hard cut. With a width of 0 or less nothing is appended, lineEnd
            // equals lineStart, and each line holds a single character.
            int savedEnd = lineEnd;

            // Step back to the last word boundary; keep the hard cut if the line has none
            if (lineEnd != textLen - 1 && text.charAt(lineEnd + 1) != ' ')
            {
                // Stops with lineEnd on the last character of a word that is followed by a space.
                while ((text.charAt(lineEnd + 1) != ' ' || text.charAt(lineEnd) == ' ') && lineEnd != lineStart)
                {
                    lineEnd--;
                }

                if (lineEnd == lineStart)
                {
                    lineEnd = savedEnd;
                }
            }

            String currentLine = text.substring(lineStart, lineEnd + 1);
            this.drawText(g, currentLine, x, y + lineCount * (this.charHeight + 5), 2);
            lineCount++;

            if (lineEnd == textLen - 1)
            {
                break;
            }

            lineStart = lineEnd + 1;

            // Spaces between lines are skipped. Stopping at the last index keeps charAt in range;
            // a last character that is not a space makes a line of its own.
            while (lineStart != textLen - 1 && text.charAt(lineStart) == ' ')
            {
                lineStart++;
            }

            // Text that ends in spaces gets no blank final line.
            if (lineStart == textLen - 1 && text.charAt(lineStart) == ' ')
            {
                break;
            }

            lineEnd = lineStart;
            lineBuf = "";
        }
        while (true);

        return lineCount > 1 ? lineCount * (this.charHeight + 5) : this.charHeight;
    }

    public final int getLineHeight()
    {
        return this.charHeight;
    }

    /**
     * Empty text measures 0. The sum includes the one-pixel gap after the last glyph, so widths 4
     * and 5 give 11.
     */
    private int measureWidth(String text)
    {
        int totalWidth = 0;
        char[] charArray = text.toCharArray();
        int textLen = text.length();

        for (int i = 0; i < textLen; i++)
        {
            int charIndex = this.primaryChars.indexOf(charArray[i]);

            if (charIndex == -1)
            {
                charIndex = this.secondaryChars.indexOf(charArray[i]);
            }

            if (charIndex == -1)
            {
                charIndex = 0;
            }

            totalWidth += this.charWidths[charIndex] + 1;
        }

        return totalWidth;
    }

    /**
     * Breaks text the same way as drawWrapped but collects the lines instead of drawing them.
     * There is no empty-text check here, so text must hold at least one character: the first
     * charAt runs before any length test.
     */
    public final String[] wrapText(String text, int width)
    {
        Vector lines = new Vector();
        int textLen = text.length();
        int lineStart = 0;
        int lineEnd = 0;
        String lineBuf = "";

        do
        {
            while (this.measureWidth(lineBuf) < width)
            {
                lineBuf = new StringBuffer().append(lineBuf).append(text.charAt(lineEnd)).toString();

                if (lineEnd == textLen - 1)
                {
                    break;
                }

                lineEnd++;
            }

            // The line ends on the last character taken, the one that reached the width
            lineEnd = lineStart + Math.max(0, lineBuf.length() - 1);
            int savedEnd = lineEnd;

            if (lineEnd != textLen - 1 && text.charAt(lineEnd + 1) != ' ')
            {
                while ((text.charAt(lineEnd + 1) != ' ' || text.charAt(lineEnd) == ' ') && lineEnd != lineStart)
                {
                    lineEnd--;
                }

                if (lineEnd == lineStart)
                {
                    lineEnd = savedEnd;
                }
            }

            String line = text.substring(lineStart, lineEnd + 1);
            lines.addElement(line);

            if (lineEnd == textLen - 1)
            {
                break;
            }

            lineStart = lineEnd + 1;

            while (lineStart != textLen - 1 && text.charAt(lineStart) == ' ')
            {
                lineStart++;
            }

            if (lineStart == textLen - 1 && text.charAt(lineStart) == ' ')
            {
                break;
            }

            lineEnd = lineStart;
            lineBuf = "";
        }
        while (true);

        // The Vector is copied into the array in line order.
        String[] lineArray = new String[lines.size()];

        for (int i = 0; i < lines.size(); i++)
        {
            lineArray[i] = (String) lines.elementAt(i);
        }

        return lineArray;
    }
}
