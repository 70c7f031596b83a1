package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Glyph data for BitmapFont: glyph i serves primaryChars[i] and secondaryChars[i], the lower and
 * upper case of one letter. Glyph 0 is the space, drawn for any character the font lacks.
 */
public class FontData {
    private static final String LOWER = " aàáảãạăằắẳẵặâầấẩẫậbcdđeèéẻẽẹêềếểễệfghiìíỉĩịjklmnoòóỏõọôồốổỗộơờớởỡợpqrstuùúủũụưừứửữựvwxyỳýỷỹỵz0123456789.,:;!?-+/()'\"%#*";
    private static final String UPPER = " AÀÁẢÃẠĂẰẮẲẴẶÂẦẤẨẪẬBCDĐEÈÉẺẼẸÊỀẾỂỄỆFGHIÌÍỈĨỊJKLMNOÒÓỎÕỌÔỒỐỔỖỘƠỜỚỞỠỢPQRSTUÙÚỦŨỤƯỪỨỬỮỰVWXYỲÝỶỸỴZ0123456789.,:;!?-+/()'\"%#*";
    private Image image;
    private int[] charWidths;
    private int charHeight;

    public FontData() {
        this("/img_font/white.png", 10);
    }

    /**
     * Every glyph is one row of charHeight pixels in the image and as wide as the image, but the
     * space is narrower.
     */
    public FontData(String imagePath, int charHeight) {
        this.charHeight = charHeight;
        try {
            setImage(Image.createImage(imagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void setImage(Image image) {
        this.image = image;
        this.charWidths = new int[LOWER.length()];
        for (int i = 0; i < charWidths.length; i++)
            charWidths[i] = image.getWidth();
        charWidths[0] = image.getWidth() / 2;
    }

    public Image getImage() {
        return image;
    }

    public String getPrimaryChars() {
        return LOWER;
    }

    public String getSecondaryChars() {
        return UPPER;
    }

    public int[] getCharWidths() {
        return charWidths;
    }

    public int getCharHeight() {
        return charHeight;
    }
}
