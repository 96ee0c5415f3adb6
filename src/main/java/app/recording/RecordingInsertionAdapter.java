/*
 * Supplies the SQL and argument binding used when RecordingDaoImpl.insertRecordings writes
 * Recording objects. Room's EntityInsertionAdapter runs the statement once per entity, calling
 * bind to fill its eleven placeholders.
 */
package app.recording;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;

class RecordingInsertionAdapter extends EntityInsertionAdapter<Recording> {
  final RecordingDaoImpl ownerDao;

  RecordingInsertionAdapter(final RecordingDaoImpl ownerDao, final RoomDatabase db) {
    super(db);
    this.ownerDao = ownerDao;
  }

  @Override
  public String createQuery() {
    // OR REPLACE means a row that conflicts on a unique key is deleted and rewritten, instead of
    // the insert failing.
    return "INSERT OR REPLACE INTO `recordings`(`id`,`channel_logo`,`channel_name`,`title`,`description`,`start`,`finish`,`duration`,`status`,`hash`,`play_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(final SupportSQLiteStatement stmt, final Recording value) {
    // Placeholder positions follow the column list in createQuery, so a column added there needs a
    // bind at the same position. Null strings are bound as SQL NULL. The raw status text is
    // stored, not the parsed Status.
    stmt.bindLong(1, value.getId());
    if (value.getLogo() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getLogo());
    }
    if (value.getChannelName() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getChannelName());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getTitle());
    }
    if (value.getDescription() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getDescription());
    }
    if (value.getStart() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getStart());
    }
    if (value.getFinish() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getFinish());
    }
    stmt.bindLong(8, value.getDuration());
    if (value.getStatus() == null) {
      stmt.bindNull(9);
    } else {
      stmt.bindString(9, value.getStatus());
    }
    if (value.getHash() == null) {
      stmt.bindNull(10);
    } else {
      stmt.bindString(10, value.getHash());
    }
    if (value.getPlayUrl() == null) {
      stmt.bindNull(11);
    } else {
      stmt.bindString(11, value.getPlayUrl());
    }
  }
}
