package Core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet. The canvas is created on the first start and shown again on every later one.
 */
public final class GMain extends MIDlet {
    public static GMain gMidlet;
    private Ui canvas;

    public GMain() {
        gMidlet = this;
    }

    protected void startApp() {
        if (canvas == null)
            canvas = new Ui();
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
        if (GameMain.instance != null)
            GameMain.instance.pause();
    }

    public void destroyApp(boolean unconditional) {
        if (canvas != null)
            canvas.stop();
        if (GameMain.instance != null)
            GameMain.instance.destroy();
        notifyDestroyed();
    }
}
