/*
 * Declares the recordings operations: lookup by id, ready ones except one id, bulk insert and
 * delete, and clear.
 */
package app.recording;

import java.util.List;

public interface RecordingDao {
    Recording getRecording(int id);

    List<Recording> getOtherReadyRecordings(int exceptId);

    void insertRecordings(Recording... recordings);

    void deleteRecordings(Recording... recordings);

    void clear();
}
