package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.GameMain;
import Core.GameScreen;
import Core.Input;

/**
 * Screen 12, the shop, opened over the running stage (painted beneath it). State 1 offers two gems
 * for an SMS to shopNumber and waits for the player; state 2 shows the sending text while
 * SmsSendThread runs, whose handlers bring it back to state 1 with the answer in the message box.
 */
public final class ShopMessageScreen extends GameScreen {
    /** The SMS short number for buying gems, set from the config. */
    static String shopNumber;
    private byte state;
    private Image backButton;
    private Image buyButton;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    public final void enter() {
        this.popup = new MessagePopup();
        this.popup.init();
        try {
            this.backButton = Image.createImage("/img/bt_back.png");
            this.buyButton = Image.createImage("/img/bt_check.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.state = 1;
        layout();
    }

    public final void update() {
        this.popup.update();
    }

    public final void paint(Graphics g) {
        resetClip(g);
        int centerX = this.width >> 1;
        g.setColor(0x1a2a4a);
        g.fillRect(this.panelX, this.panelY, this.panelWidth, this.panelHeight);
        g.setColor(0xffffff);
        g.drawRect(this.panelX, this.panelY, this.panelWidth - 1, this.panelHeight - 1);
        drawTitleText(g, "CỬA HÀNG", centerX, this.panelY + 10, 2);

        BitmapFont font = GameMain.instance.textFont;
        int textY = this.panelY + 40;
        if (this.state == 2) {
            font.drawWrapped(g, "Đang gửi tin nhắn...", centerX, textY, 2, this.panelWidth - 20);
        } else {
            textY += 10 + font.drawWrapped(g, new StringBuffer().append("Gửi 1 tin nhắn đến ").append(shopNumber)
                    .append(" để mua 2 ngọc.").toString(), centerX, textY, 2, this.panelWidth - 20);
            drawText(g, new StringBuffer().append("Bạn đang có ").append(HighScoreData.gems)
                    .append(" ngọc.").toString(), centerX, textY, 2);
            // Back at the bottom left, buy at the bottom right, 15 px from the corners.
            g.drawImage(this.backButton, 15, this.height - 15, Graphics.BOTTOM | Graphics.LEFT);
            g.drawImage(this.buyButton, this.width - 15, this.height - 15, Graphics.BOTTOM | Graphics.RIGHT);
        }
        this.popup.render(g);
    }

    public final void release() {
        this.state = -1;
        this.backButton = null;
        this.buyButton = null;
        this.popup.dispose();
    }

    /**
     * Two 50x50 touch areas: 0 the back button at the bottom left, 1 the buy button at the right.
     */
    public final void registerHotspots() {
        Input.registerTouchArea(0, 0, this.height - 50, 50, 50);
        Input.registerTouchArea(1, this.width - 50, this.height - 50, 50, 50);
    }

    /** Centres a panel 30 px narrower than the screen and 150 px high. */
    public final void layout() {
        this.panelWidth = this.width - 30;
        this.panelHeight = 150;
        this.panelX = 15;
        this.panelY = (this.height - this.panelHeight) >> 1;
    }

    public final void refresh() {
        layout();
    }

    public final void onTap(int hotspot, int x, int y) {
        if (hotspot == 0) {
            onAction(19);
        } else if (hotspot == 1) {
            onAction(20);
        }
    }

    /**
     * In state 1, fire and the right soft key send the SMS; the left soft key and clear go back to
     * the stage. Other states ignore keys.
     */
    public final void onAction(int action) {
        if (this.state != 1) {
            return;
        }
        switch (action) {
            case 18:
            case 20:
                this.state = 2;
                new SmsSendThread(this).start();
                break;
            case 17:
            case 19:
                closeScreen();
                break;
        }
    }

    static void setState(ShopMessageScreen s, byte state) {
        s.state = state;
    }

    static MessagePopup getMessageBox(ShopMessageScreen s) {
        return s.popup;
    }
}
