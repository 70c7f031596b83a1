/*
 * Loads the yellow font sheet into FontData; a failed load prints the stack trace without calling
 * setImage().
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class YellowFont extends FontData {
    public YellowFont() {
        try {
            setImage(Image.createImage("/img_font/yellow.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
