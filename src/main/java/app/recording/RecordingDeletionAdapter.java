/*
 * Supplies the statement that removes one recordings row per Recording in
 * RecordingDaoImpl.deleteRecordings, with the id as its only argument.
 */
package app.recording;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.RoomDatabase;

class RecordingDeletionAdapter extends EntityDeletionOrUpdateAdapter<Recording> {
  final RecordingDaoImpl ownerDao;

  RecordingDeletionAdapter(final RecordingDaoImpl ownerDao, final RoomDatabase db) {
    super(db);
    this.ownerDao = ownerDao;
  }

  @Override
  public String createQuery() {
    return "DELETE FROM `recordings` WHERE `id` = ?";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Recording value) {
    // Only the id is bound, so the object's other fields play no part in which row goes.
    stmt.bindLong(1, value.getId());
  }
}
