/*
 * Stores and reads programme rows in the programmes table of a Room database. Writes go through
 * helper objects built once in the constructor, and each write runs inside a transaction, so a
 * batch either commits whole or rolls back. Reads bind their arguments into a pooled
 * RoomSQLiteQuery and run it. They copy every cursor row into a new Programme through its setters,
 * then close the cursor and return the query to the pool in a finally block. Date, start and stop
 * arguments are bound as strings and compared by SQLite, so their stored format decides which rows
 * match.
 */
package app.cache.programme;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class ProgrammeDaoImpl implements ProgrammeDao {
  /**
   * Database that every read and write here runs against; the write methods also open and end
   * their transactions on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and runs the insert statement for each Programme passed to insert; it is created once
   * and reused on every call.
   */
  private final EntityInsertionAdapter __insertionAdapterOfProgramme;

  /**
   * Deletes each passed Programme through handleMultiple, which binds and runs one statement per
   * entity.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfProgramme;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfProgramme;

  /**
   * Shared statement that clear acquires before use and must release afterwards, so its compiled
   * form can be reused by the next call instead of being prepared again.
   */
  private final SharedSQLiteStatement __preparedStmtOfClear;

  public ProgrammeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Each helper receives this DAO and the database, and is built once here rather than per call.
    __insertionAdapterOfProgramme = new ProgrammeInsertAdapter(this, __db);
    __deletionAdapterOfProgramme = new ProgrammeDeleteAdapter(this, __db);
    __updateAdapterOfProgramme = new ProgrammeUpdateAdapter(this, __db);
    __preparedStmtOfClear = new ProgrammeDeleteAllAdapter(this, __db);
  }

  @Override
  public void insert(final Programme... programmes) {
    // If any row throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls back the rows already written in this call. With no arguments the transaction
    // commits with no changes.
    __db.beginTransaction();
    try {
      __insertionAdapterOfProgramme.insert(programmes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final Programme... programmes) {
    // Same transaction pattern as insert: if deleting the third of three programmes throws, the
    // first two deletions are undone too. The count that handleMultiple returns is not passed back
    // to the caller.
    __db.beginTransaction();
    try {
      __deletionAdapterOfProgramme.handleMultiple(programmes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // The statement is acquired before the transaction begins and released in finally only after
    // endTransaction, so it is handed back even when executeUpdateDelete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      // The number of rows removed is not returned to the caller.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Programme> getBeforeDate(final String date) {
    // Strict less-than, so rows whose date equals the argument stay out of the result; for text
    // values SQLite compares character by character.
    final String _sql = "select * from programmes where date < ?";
    // The pooled query has room for one argument. Release in the finally block returns it to the
    // pool, and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null date is bound as SQL NULL, and date < NULL is never true, so the method then returns
    // an empty list rather than failing.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up once, before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks a named column.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProgrammeId = _cursor.getColumnIndexOrThrow("programme_id");
      final int _cursorIndexOfChannelCode = _cursor.getColumnIndexOrThrow("channel_code");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfStop = _cursor.getColumnIndexOrThrow("stop");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfRecordable = _cursor.getColumnIndexOrThrow("recordable");
      // getCount sizes the list to the number of matching rows up front, so it never grows while
      // being filled.
      final List<Programme> _result = new ArrayList<Programme>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Programme _item;
        _item = new Programme();
        final int _tmpId;
        // For a NULL in an integer column, Android's SQLite cursor returns 0, so id, programme_id
        // and episode read as 0 in that case.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpProgrammeId;
        _tmpProgrammeId = _cursor.getInt(_cursorIndexOfProgrammeId);
        _item.setProgrammeId(_tmpProgrammeId);
        final String _tmpChannelCode;
        _tmpChannelCode = _cursor.getString(_cursorIndexOfChannelCode);
        _item.setChannelCode(_tmpChannelCode);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _item.setStart(_tmpStart);
        final String _tmpStop;
        _tmpStop = _cursor.getString(_cursorIndexOfStop);
        _item.setStop(_tmpStop);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final boolean _tmpRecordable;
        // Any nonzero value maps to true, so 1 or 2 give true, while 0 or NULL give false.
        _tmpRecordable = _cursor.getInt(_cursorIndexOfRecordable) != 0;
        _item.setRecordable(_tmpRecordable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and then the query released even when mapping throws. The returned
      // list holds its own Programme objects and does not depend on the cursor.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int countProgrammes(final String date) {
    // count(*) with no GROUP BY yields exactly one row, so the result is the number of rows whose
    // date equals the argument, or 0 when none match.
    final String _sql = "select count(*) from programmes where date = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // With a null date the test date = NULL is never true, so the count is 0.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is the only column of this result, the count itself.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Programme> getProgrammes(final String channelCode, final String date,
      final int limit) {
    // Returns at most limit rows of one channel whose stop is after the given value, earliest
    // start first. A row that started earlier but has not yet stopped still qualifies.
    final String _sql = "select * from programmes where channel_code = ? and stop > ? order by start asc limit ?";
    // Three placeholders, bound in order: the channel code, the value compared with stop, and the
    // row limit.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null channel code or date makes its comparison never true, so the list comes back empty.
    if (channelCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelCode);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 3;
    // In SQLite a negative LIMIT means no limit, and 0 returns no rows.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Same column lookup and row mapping as getBeforeDate; any change to the programme columns
      // must be made in every copy of this block.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProgrammeId = _cursor.getColumnIndexOrThrow("programme_id");
      final int _cursorIndexOfChannelCode = _cursor.getColumnIndexOrThrow("channel_code");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfStop = _cursor.getColumnIndexOrThrow("stop");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfRecordable = _cursor.getColumnIndexOrThrow("recordable");
      final List<Programme> _result = new ArrayList<Programme>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Programme _item;
        _item = new Programme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpProgrammeId;
        _tmpProgrammeId = _cursor.getInt(_cursorIndexOfProgrammeId);
        _item.setProgrammeId(_tmpProgrammeId);
        final String _tmpChannelCode;
        _tmpChannelCode = _cursor.getString(_cursorIndexOfChannelCode);
        _item.setChannelCode(_tmpChannelCode);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _item.setStart(_tmpStart);
        final String _tmpStop;
        _tmpStop = _cursor.getString(_cursorIndexOfStop);
        _item.setStop(_tmpStop);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final boolean _tmpRecordable;
        _tmpRecordable = _cursor.getInt(_cursorIndexOfRecordable) != 0;
        _item.setRecordable(_tmpRecordable);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Programme getProgramme(final String channelCode, final String now) {
    // The same time bounds both start and stop, so this finds the programme on air at that moment.
    final String _sql = "select * from programmes where channel_code = ? and start < ? and stop > ? limit 1";
    // Both bounds are strict. A row whose start equals now is not matched, and neither is one
    // whose stop equals now, so at an exact handover neither programme is found.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (channelCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelCode);
    }
    _argIndex = 2;
    if (now == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, now);
    }
    // now is bound a second time because the query compares it with start and with stop
    // separately.
    _argIndex = 3;
    if (now == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, now);
    }
    // The query has LIMIT 1 and no ORDER BY, so if two rows of the channel both cover now,
    // SQLite's scan order decides which one is returned.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProgrammeId = _cursor.getColumnIndexOrThrow("programme_id");
      final int _cursorIndexOfChannelCode = _cursor.getColumnIndexOrThrow("channel_code");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfStop = _cursor.getColumnIndexOrThrow("stop");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfRecordable = _cursor.getColumnIndexOrThrow("recordable");
      final Programme _result;
      // moveToFirst is false when nothing covers now, and the method then returns null, so callers
      // must check for it.
      if(_cursor.moveToFirst()) {
        _result = new Programme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpProgrammeId;
        _tmpProgrammeId = _cursor.getInt(_cursorIndexOfProgrammeId);
        _result.setProgrammeId(_tmpProgrammeId);
        final String _tmpChannelCode;
        _tmpChannelCode = _cursor.getString(_cursorIndexOfChannelCode);
        _result.setChannelCode(_tmpChannelCode);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result.setDate(_tmpDate);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _result.setStart(_tmpStart);
        final String _tmpStop;
        _tmpStop = _cursor.getString(_cursorIndexOfStop);
        _result.setStop(_tmpStop);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _result.setEpisode(_tmpEpisode);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _result.setCategory(_tmpCategory);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        _result.setRating(_tmpRating);
        final boolean _tmpRecordable;
        _tmpRecordable = _cursor.getInt(_cursorIndexOfRecordable) != 0;
        _result.setRecordable(_tmpRecordable);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Programme> getProgrammesForDay(final String channelCode, final String date) {
    // Exact match on channel and date, sorted by start ascending and with no limit, so every
    // stored row for that day is returned; a null argument yields an empty list.
    final String _sql = "select * from programmes where channel_code = ? and date = ? order by start asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (channelCode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelCode);
    }
    _argIndex = 2;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfProgrammeId = _cursor.getColumnIndexOrThrow("programme_id");
      final int _cursorIndexOfChannelCode = _cursor.getColumnIndexOrThrow("channel_code");
      final int _cursorIndexOfDate = _cursor.getColumnIndexOrThrow("date");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfStop = _cursor.getColumnIndexOrThrow("stop");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfEpisode = _cursor.getColumnIndexOrThrow("episode");
      final int _cursorIndexOfCategory = _cursor.getColumnIndexOrThrow("category");
      final int _cursorIndexOfRating = _cursor.getColumnIndexOrThrow("rating");
      final int _cursorIndexOfRecordable = _cursor.getColumnIndexOrThrow("recordable");
      final List<Programme> _result = new ArrayList<Programme>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Programme _item;
        _item = new Programme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpProgrammeId;
        _tmpProgrammeId = _cursor.getInt(_cursorIndexOfProgrammeId);
        _item.setProgrammeId(_tmpProgrammeId);
        final String _tmpChannelCode;
        _tmpChannelCode = _cursor.getString(_cursorIndexOfChannelCode);
        _item.setChannelCode(_tmpChannelCode);
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _item.setDate(_tmpDate);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _item.setStart(_tmpStart);
        final String _tmpStop;
        _tmpStop = _cursor.getString(_cursorIndexOfStop);
        _item.setStop(_tmpStop);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final int _tmpEpisode;
        _tmpEpisode = _cursor.getInt(_cursorIndexOfEpisode);
        _item.setEpisode(_tmpEpisode);
        final String _tmpCategory;
        _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        _item.setCategory(_tmpCategory);
        final String _tmpRating;
        _tmpRating = _cursor.getString(_cursorIndexOfRating);
        _item.setRating(_tmpRating);
        final boolean _tmpRecordable;
        _tmpRecordable = _cursor.getInt(_cursorIndexOfRecordable) != 0;
        _item.setRecordable(_tmpRecordable);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Same cleanup order as the other reads: close the cursor, then release the pooled query.
      _cursor.close();
      _statement.release();
    }
  }
}
