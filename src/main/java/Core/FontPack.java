package Core;

import unnamed.BitmapFont;
import unnamed.FontData;
import unnamed.ResourceLoader;
import unnamed.Viewport;

/**
 * A font described by a .pak resource: its first line is the glyph image, its second the glyph
 * height. Text is wrapped by a BitmapFont over that data.
 */
public final class FontPack {
    public boolean cached = false;
    private final BitmapFont font;

    public FontPack(String path) {
        String[] lines = ResourceLoader.split(new String(Viewport.readResource(path)).trim(), "\n");
        font = new BitmapFont(new FontData(lines[0].trim(), Integer.parseInt(lines[1].trim())));
    }

    public String[] wrapText(String text, int width) {
        return font.wrapText(text, width);
    }
}
