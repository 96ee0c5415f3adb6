/*
 * Provides the shared statement that RecordingDaoImpl.clear acquires and runs to remove every row
 * of the recordings table.
 */
package app.recording;

import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.SharedSQLiteStatement;

class RecordingClearQuery extends SharedSQLiteStatement {
  final RecordingDaoImpl ownerDao;

  RecordingClearQuery(final RecordingDaoImpl ownerDao, final RoomDatabase db) {
    super(db);
    this.ownerDao = ownerDao;
  }

  @Override
  public String createQuery() {
    final String query = "delete from recordings";
    return query;
  }
}
