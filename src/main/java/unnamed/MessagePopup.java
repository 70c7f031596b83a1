/*
 * Shows a text box near the bottom of the screen, either timed or until hidden. show and
 * showMessage set the text, update counts the timer down once per call and hides the box when it
 * runs out, and render draws the shared frame with the text centred and wrapped to 140 pixels in
 * GameMain's title font.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;

public final class MessagePopup
{
    private String message;
    private int timer;
    private boolean visible;
    /**
     * Shared by every popup: init loads it only while it is null, and dispose clears it so the
     * next init reloads it. A failed load is only printed and leaves it null.
     */
    private static Image frameImage;

    public final void init()
    {
        this.message = "";
        this.timer = 0;
        this.visible = false;

        if (frameImage == null)
        {
            try
            {
                frameImage = Image.createImage("/img/frame_mess.png");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public final void update()
    {
        // A timer of 0 is never counted down, which keeps a showMessage box up.
        if (this.visible && this.timer > 0)
        {
            this.timer--;

            if (this.timer <= 0)
            {
                this.visible = false;
            }
        }
    }

    public final void render(Graphics g)
    {
        if (!this.visible)
        {
            return;
        }

        BitmapFont font = GameMain.instance.titleFont;

        // Nothing is drawn until GameMain has a title font.
        if (font == null)
        {
            return;
        }

        int centerX = GameMain.screenWidth >> 1;
        int centerY = GameMain.screenHeight - 25 - 16;

        // The frame's top centre sits 41 pixels above the bottom edge.
        g.drawImage(frameImage, centerX, centerY, Graphics.TOP | Graphics.HCENTER);
        font.drawWrapped(g, this.message, centerX, centerY + 5, 2, 140);
    }

    public final void dispose()
    {
        this.message = "";
        this.timer = 0;
        this.visible = false;
        frameImage = null;
    }

    public final void show(int timeout, String text)
    {
        this.visible = true;
        this.message = text;
        // The box hides after timeout seconds of 23 updates each; 5 gives 115.
        this.timer = timeout * 23;
    }

    // Shown until hidden explicitly (no timeout)
    public final void showMessage(String text)
    {
        this.message = text;
        this.timer = 0;
        this.visible = true;
    }
}
