import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The phone's record store that GameData writes through. Each record is a key followed by its
 * data, so a key is found again after a restart.
 */
public final class SaveStore {
    public static final String SETTINGS = "settings";
    /** Progress records start with the time they were saved, as a long. */
    public static final String PROGRESS = "progress";

    private static SaveStore instance;

    private RecordStore store;

    public static SaveStore getInstance() {
        if (instance == null) {
            instance = new SaveStore();
        }
        return instance;
    }

    private RecordStore open() throws RecordStoreException {
        if (store == null) {
            store = RecordStore.openRecordStore("armychess", true);
        }
        return store;
    }

    /** The record id holding key, or 0 where there is none. */
    private int find(String key) throws RecordStoreException, IOException {
        RecordStore rs = open();
        for (int id = 1; id < rs.getNextRecordID(); id++) {
            try {
                byte[] record = rs.getRecord(id);
                if (new DataInputStream(new ByteArrayInputStream(record)).readUTF().equals(key)) {
                    return id;
                }
            } catch (InvalidRecordIDException e) {
                // a deleted record: go on to the next id
            }
        }
        return 0;
    }

    /** The data saved under key, or null where nothing was saved. */
    public byte[] read(String key) {
        try {
            int id = find(key);
            if (id == 0) {
                return null;
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(open().getRecord(id)));
            in.readUTF();
            byte[] data = new byte[in.available()];
            in.readFully(data);
            return data;
        } catch (Exception e) {
            Logger.log("SaveStore.read(): " + key, e);
            return null;
        }
    }

    public void write(String key, byte[] data) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(key);
            out.write(data);
            byte[] record = bytes.toByteArray();
            int id = find(key);
            if (id == 0) {
                open().addRecord(record, 0, record.length);
            } else {
                open().setRecord(id, record, 0, record.length);
            }
        } catch (Exception e) {
            Logger.log("SaveStore.write(): " + key, e);
        }
    }

    /**
     * The time of day the progress was saved, or of now where none was, as the digits H H M M.
     */
    public int[] loadTimeDigits() {
        long time = System.currentTimeMillis();
        byte[] progress = read(PROGRESS);
        if (progress != null) {
            try {
                time = new DataInputStream(new ByteArrayInputStream(progress)).readLong();
            } catch (IOException e) {
                Logger.log("SaveStore.loadTimeDigits()", e);
            }
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(time));
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        return new int[]{hour / 10, hour % 10, minute / 10, minute % 10};
    }
}
