package Core;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Sends a text message through the Wireless Messaging API.
 */
public final class SmsSender {
    /**
     * Sends text to number on the caller's thread, then runs sent, or failed on any failure.
     */
    public static void send(String text, String number, Callback sent, Callback failed) {
        MessageConnection conn = null;
        boolean ok = false;
        try {
            conn = (MessageConnection) Connector.open("sms://" + number);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(text);
            conn.send(msg);
            ok = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Throwable e) {
        }
        if (ok) {
            sent.execute();
        } else {
            failed.execute();
        }
    }
}
