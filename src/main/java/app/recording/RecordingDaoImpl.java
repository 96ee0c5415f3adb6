/*
 * Reads and writes Recording rows in the recordings table of a Room database. Insert, delete and
 * clear each run in a transaction that commits only when the statement finishes without throwing,
 * so a failed batch leaves the table as it was. Both reads bind an int id into a pooled
 * RoomSQLiteQuery and map columns such as channel_logo onto Recording setters. Each read then
 * closes the cursor and releases the query in finally. Status strings go through setStatus while
 * mapping, which also fills the parsed status that Recording ordering relies on.
 */
package app.recording;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class RecordingDaoImpl implements RecordingDao {
  /**
   * Database that every operation here runs against, including the transaction calls.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfRecording;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfRecording;

  private final SharedSQLiteStatement __preparedStmtOfClear;

  public RecordingDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // Helpers are built once with this DAO and the database and reused on every call. The clear
    // statement's compiled form is shared between calls through acquire and release.
    __insertionAdapterOfRecording = new RecordingInsertionAdapter(this, __db);
    __deletionAdapterOfRecording = new RecordingDeletionAdapter(this, __db);
    __preparedStmtOfClear = new RecordingClearQuery(this, __db);
  }

  @Override
  public void insertRecordings(final Recording... recordings) {
    // If an insert throws, setTransactionSuccessful is skipped and endTransaction rolls back every
    // recording inserted earlier in the same call.
    __db.beginTransaction();
    try {
      __insertionAdapterOfRecording.insert(recordings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteRecordings(final Recording... recordings) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per recording and matches rows by id only. A recording
      // with no stored row changes nothing, and the count of removed rows is dropped.
      __deletionAdapterOfRecording.handleMultiple(recordings);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clear() {
    // Acquired before the transaction and released after endTransaction in finally, so the shared
    // statement is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClear.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClear.release(_stmt);
    }
  }

  @Override
  public List<Recording> getOtherReadyRecordings(final int exceptId) {
    // lower(status) makes the match ignore case, so "READY" and "Ready" both count. Unlike
    // Recording.isReady, play_url is not checked, so a row with an empty play URL can still be
    // returned. With exceptId 7 and ready rows 3, 7 and 9, rows 3 and 9 come back, in no set
    // order.
    final String _sql = "select * from recordings where lower(status) = 'ready' and not id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int id is widened to a long for binding.
    _statement.bindLong(_argIndex, exceptId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      // Three columns are named differently from their fields: channel_logo, channel_name and
      // play_url. A renamed column must be changed here, in getRecording and in the insertion
      // adapter's column list.
      final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("channel_logo");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channel_name");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfFinish = _cursor.getColumnIndexOrThrow("finish");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("play_url");
      final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Recording _item;
        // Each new Recording starts with no bitmap cache, so its logo is decoded only on the first
        // getBitmap.
        _item = new Recording();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _item.setLogo(_tmpLogo);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _item.setChannelName(_tmpChannelName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _item.setDescription(_tmpDescription);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _item.setStart(_tmpStart);
        final String _tmpFinish;
        _tmpFinish = _cursor.getString(_cursorIndexOfFinish);
        _item.setFinish(_tmpFinish);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        // setStatus also derives parsedStatus, which compareTo depends on.
        _item.setStatus(_tmpStatus);
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _item.setHash(_tmpHash);
        final String _tmpPlayUrl;
        _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        _item.setPlayUrl(_tmpPlayUrl);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Recording getRecording(final int id) {
    final String _sql = "select * from recordings where id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfLogo = _cursor.getColumnIndexOrThrow("channel_logo");
      final int _cursorIndexOfChannelName = _cursor.getColumnIndexOrThrow("channel_name");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfStart = _cursor.getColumnIndexOrThrow("start");
      final int _cursorIndexOfFinish = _cursor.getColumnIndexOrThrow("finish");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfHash = _cursor.getColumnIndexOrThrow("hash");
      final int _cursorIndexOfPlayUrl = _cursor.getColumnIndexOrThrow("play_url");
      final Recording _result;
      // moveToFirst is false when no row has this id, and the method then returns null.
      if(_cursor.moveToFirst()) {
        _result = new Recording();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpLogo;
        _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
        _result.setLogo(_tmpLogo);
        final String _tmpChannelName;
        _tmpChannelName = _cursor.getString(_cursorIndexOfChannelName);
        _result.setChannelName(_tmpChannelName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpDescription;
        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        _result.setDescription(_tmpDescription);
        final String _tmpStart;
        _tmpStart = _cursor.getString(_cursorIndexOfStart);
        _result.setStart(_tmpStart);
        final String _tmpFinish;
        _tmpFinish = _cursor.getString(_cursorIndexOfFinish);
        _result.setFinish(_tmpFinish);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _result.setDuration(_tmpDuration);
        final String _tmpStatus;
        _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
        _result.setStatus(_tmpStatus);
        final String _tmpHash;
        _tmpHash = _cursor.getString(_cursorIndexOfHash);
        _result.setHash(_tmpHash);
        final String _tmpPlayUrl;
        _tmpPlayUrl = _cursor.getString(_cursorIndexOfPlayUrl);
        _result.setPlayUrl(_tmpPlayUrl);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and not-found paths, and also if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}
