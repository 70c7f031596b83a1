/*
 * Shows a wrapped message in a tinted panel inside the OtherGamesScreen's area. show stores the
 * text, sets visibleTicks to 50 and calls layout. paint draws only while visibleTicks is non-zero
 * and a layout exists. visibleTicks is public and is not decreased in this class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ErrorPopup {

    ErrorPopup(OtherGamesScreen screen) {
        this.screen = screen;
        this.visibleTicks = 0;
    }

    public final void show(String s) {
        this.message = s;
        this.visibleTicks = 50;
        this.layout();
    }

    public final void paint(Graphics g) {

        if (this.visibleTicks == 0 || this.lines == null) {
            return;
        }
        // Drawing is clipped to the screen's area, so any part of the panel outside that area is
        // cut off.
        g.setClip(screen.areaX, screen.areaY, screen.areaWidth, screen.areaHeight);

        OtherGamesScreen.drawPanel(this.screen, g, this.popupX, this.popupY, this.popupWidth, this.popupHeight, OtherGamesScreen.getPanelTint(this.screen), 18, 16, 11, 9, 20, 70, 16, 20, true);

        for (int i = 0; i < this.lines.length; ++i) {

            // Each line is centred on the screen's midline, 18 px below the one before, the same
            // pitch layout uses to compute the height.
            OtherGamesScreen.drawText(this.screen, g, this.lines[i], Core.GameMain.screenWidth >> 1, this.popupY + 13 + i * 18, 2, 13056);
        }
    }

    public final void layout() {
        if (this.visibleTicks == 0 || this.message == null || this.message.length() == 0) {
            return;
        }

        // Worked case: a 240 px area gives a 190 px panel whose text wraps at 180 px. Three lines
        // make it 74 px high. On a 240×320 screen with areaY 30, it sits at x 25, y 146.
        this.popupWidth = this.screen.areaWidth - 50;
        this.lines = Core.GameMain.instance.mediumFont.wrapText(this.message, popupWidth - 10);
        this.popupHeight = this.lines.length * 18 + 20;
        this.popupX = Core.GameMain.screenWidth - popupWidth >> 1;
        this.popupY = Core.GameMain.screenHeight - this.screen.areaY - this.popupHeight - 70;
    }

    public int visibleTicks;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    private String message;
    private String lines[];
    private final OtherGamesScreen screen;
}
