/*
 * Keeps one byte array as record 1 of a named record store. ScoreStorage reuses this class with a
 * different store name.
 */
import javax.microedition.rms.RecordStore;

/**
 * The saved game: one record in the record store "save", which outlives the MIDlet.
 */
public class SaveStorage
{
    private String storeName;

    public SaveStorage()
    {
        this("save");
    }

    protected SaveStorage(String name)
    {
        storeName = name;
    }

    public boolean hasSave()
    {
        return read() != null;
    }

    /**
     * Returns the stored record, or null when nothing was stored.
     */
    public byte[] read()
    {
        try {
            // With false, a store that does not exist raises an exception, and the catch turns
            // that into null, just like an empty store.
            RecordStore store = RecordStore.openRecordStore(storeName, false);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch ( Exception ex ) {
            return null;
        }
    }

    // Replaces the stored record with data.
    public void write(byte[] data)
    {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            // The first write adds the record, which gets ID 1 in a new store. Every later write
            // overwrites ID 1.
            if ( store.getNumRecords() == 0 ) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch ( Exception ex ) {
            ex.printStackTrace();
        }
    }
}
