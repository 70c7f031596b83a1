package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

/**
 * A stand-in for SMS billing: it always answers unpaid. MicroEmulator's Connector opens this class
 * for "sms://" (put it ahead of microemu-jsr-120, whose class of this name returns no connection).
 * It opens and makes text messages, and every send throws an IOException after a second (the time
 * a network's answer takes, so the game's sending state shows), so no purchase is paid.
 */
public class Connection implements MessageConnection, ClosedConnection {
    private String address;

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection c = new Connection();
        c.address = name;
        return c;
    }

    public Message newMessage(String type) {
        return newMessage(type, this.address);
    }

    public Message newMessage(String type, String address) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        Text m = new Text();
        m.address = address;
        return m;
    }

    public int numberOfSegments(Message m) {
        return 1;
    }

    public Message receive() throws IOException {
        throw new IOException("no incoming messages");
    }

    public void send(Message m) throws IOException {
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        throw new IOException("unpaid");
    }

    public void setMessageListener(MessageListener l) {
    }

    public void close() {
    }

    /** A text message: address and payload only. */
    static final class Text implements TextMessage {
        String address;
        private String text;

        public String getAddress() {
            return this.address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public Date getTimestamp() {
            return null;
        }

        public String getPayloadText() {
            return this.text;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
