import javax.microedition.rms.RecordStore;

/**
 * The phone's record store. Each record lives in a record store of its own, so neither
 * overwrites the other: the board's statistics ("@high/low*avg~games(time)") and the top-five
 * table in the layout that ShinyDiscoBallsCanvas.parseSaveData reads.
 */
final class ScoreStore {
    static final String STATISTICS = "statistics";

    static final String TOP_FIVE = "topfive";

    /** Keeps the board's statistics record. */
    static void save(String record) {
        save(STATISTICS, record);
    }

    static void save(String storeName, String record) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            byte[] data = record.getBytes("UTF-8");
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(1, data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The saved record, or null before the first save. */
    static String load(String storeName) {
        try {
            RecordStore store = RecordStore.openRecordStore(storeName, true);
            String record = store.getNumRecords() == 0 ? null : new String(store.getRecord(1), "UTF-8");
            store.closeRecordStore();
            return record;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
