package Core;

import javax.microedition.lcdui.Canvas;

/**
 * Maps device key codes to game actions: 12 up, 13 down, 14 left, 15 right, 17 clear/back, 18
 * fire, 19 left soft key, 20 right soft key. held marks the actions whose key is down; pressed
 * also keeps a press that was released before the next frame, so a short tap still counts once.
 */
public final class KeyMapper {
    private static final boolean[] held = new boolean[21];
    private static final boolean[] pressed = new boolean[21];
    private static final boolean[] frame = new boolean[21];

    public static int mapKey(int keyCode, short mode) {
        int action = toAction(keyCode);
        if (action == 0)
            return 0;
        if (mode == -2) {
            held[action] = true;
            pressed[action] = true;
        } else if (mode == -3) {
            held[action] = false;
        }
        return action;
    }

    private static int toAction(int keyCode) {
        switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2:
                return 12;
            case -2:
            case Canvas.KEY_NUM8:
                return 13;
            case -3:
            case Canvas.KEY_NUM4:
                return 14;
            case -4:
            case Canvas.KEY_NUM6:
                return 15;
            case -5:
            case Canvas.KEY_NUM5:
                return 18;
            case -6:
                return 19;
            case -7:
                return 20;
            case -8:
                return 17;
        }
        return 0;
    }

    public static boolean isPressed(short action) {
        return frame[action];
    }

    /**
     * Takes the frame's snapshot: an action counts while its key is held, and once for a press
     * that came and went since the last frame.
     */
    public static void reset() {
        for (int i = 0; i < frame.length; i++) {
            frame[i] = held[i] || pressed[i];
            pressed[i] = false;
        }
    }

    public static void release() {
        for (int i = 0; i < frame.length; i++) {
            held[i] = false;
            pressed[i] = false;
            frame[i] = false;
        }
    }
}
