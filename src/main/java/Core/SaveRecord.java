package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * One RecordStore record, read or written field by field between open and close. A record opened
 * for writing starts with a version byte of 1, so a reader can tell it from an empty store.
 */
public final class SaveRecord {
    private final String name;
    private DataInputStream in;
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    public SaveRecord(String name) {
        this.name = name;
    }

    /**
     * Reading gives false when there is no record yet; writing always starts a fresh record.
     */
    public boolean open(boolean forWrite) {
        try {
            if (forWrite) {
                bytes = new ByteArrayOutputStream();
                out = new DataOutputStream(bytes);
                out.writeByte(1);
                return true;
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            if (data == null)
                return false;
            in = new DataInputStream(new ByteArrayInputStream(data));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            return 0;
        }
    }

    public boolean readBoolean() {
        try {
            return in.readBoolean();
        } catch (IOException e) {
            return false;
        }
    }

    public String readString() {
        try {
            return in.readUTF();
        } catch (IOException e) {
            return "";
        }
    }

    public int readInt() {
        try {
            return in.readInt();
        } catch (IOException e) {
            return 0;
        }
    }

    public void writeBoolean(boolean v) {
        try {
            out.writeBoolean(v);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeString(String v) {
        try {
            out.writeUTF(v);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void writeInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A written record is stored as record 1; a read is simply ended.
     */
    public void close() {
        try {
            if (out != null) {
                byte[] data = bytes.toByteArray();
                RecordStore store = RecordStore.openRecordStore(name, true);
                if (store.getNumRecords() > 0)
                    store.setRecord(1, data, 0, data.length);
                else
                    store.addRecord(data, 0, data.length);
                store.closeRecordStore();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    public void release() {
        in = null;
        out = null;
        bytes = null;
    }
}
