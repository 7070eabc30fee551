/*
 * Implements HistoryDAO on a RoomDatabase: writes go through two entity adapters inside a
 * transaction, and each read acquires a pooled RoomSQLiteQuery, binds its argument, runs it
 * through DBUtil.query and maps cursor columns by name into HistoryModel objects. Every read
 * closes its cursor and releases its statement in a finally block, so a failing column lookup
 * still returns the statement to the pool. List queries collect all matching rows; single-row
 * queries take the first row or return null. The insert statement, the delete statement and the
 * read mappers all depend on the same eight history columns.
 */
package com.calldorado.util.history;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryDAO_Impl implements HistoryDAO {
  // Database every query and transaction in this class runs against; shared with both adapters,
  // which are built from it in the constructor.
  private final RoomDatabase __db;

  // Holds the INSERT statement for history rows and binds each entity into it through bind below.
  private final EntityInsertionAdapter<HistoryModel> __insertionAdapterOfHistoryModel;

  // Holds the DELETE-by-id statement; only the entity's id is bound, so the other fields of the
  // passed model play no part.
  private final EntityDeletionOrUpdateAdapter<HistoryModel> __deletionAdapterOfHistoryModel;

  public HistoryDAO_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistoryModel = new EntityInsertionAdapter<HistoryModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // OR ABORT makes a constraint violation, such as a duplicate key, fail the statement with
        // an exception; insertAll then never marks its transaction successful, so the whole batch
        // is rolled back.
        return "INSERT OR ABORT INTO `history` (`id`,`calldorado_version`,`app_name`,`app_code`,`target_sdk`,`minimum_sdk`,`android_version`,`timestamp`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HistoryModel entity) {
        // Positions 1 to 8 must follow the column list in createQuery; swapping a bind index or a
        // column name without the other stores values in the wrong column. The string getters are
        // bound without a null check, so each must return a non-null value.
        statement.bindString(1, entity.getId());
        statement.bindString(2, entity.getCalldoradoVersion());
        statement.bindString(3, entity.getAppVersionName());
        statement.bindLong(4, entity.getAppVersionCode());
        statement.bindLong(5, entity.getTargetSdk());
        statement.bindLong(6, entity.getMinimumSdk());
        statement.bindString(7, entity.getAndroidVersion());
        // The timestamp column written here is the one findNewest sorts on.
        statement.bindLong(8, entity.getTimestampForHistoryRecorded());
      }
    };
    this.__deletionAdapterOfHistoryModel = new EntityDeletionOrUpdateAdapter<HistoryModel>(__db) {
      @Override
      @NonNull
      protected String createQuery() {
        // Deletes by id alone; a model whose id matches no row deletes nothing and raises no
        // error.
        return "DELETE FROM `history` WHERE `id` = ?";
      }

      @Override
      protected void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final HistoryModel entity) {
        statement.bindString(1, entity.getId());
      }
    };
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    // No type converters are required because every bound field is a String, int or long that
    // SQLite stores directly.
    return Collections.emptyList();
  }

  @Override
  public void insertAll(final HistoryModel... histories) {
    // Rejects a call made inside a coroutine-based transaction, since this method blocks the
    // calling thread.
    __db.assertNotSuspendingTransaction();
    // The begin, mark-successful, end sequence commits only when every entity was inserted; an
    // exception from any insert skips setTransactionSuccessful, and endTransaction then rolls back
    // all rows of this call.
    __db.beginTransaction();
    try {
      // With an empty varargs array nothing is inserted and the empty transaction still commits.
      __insertionAdapterOfHistoryModel.insert(histories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(final HistoryModel historyModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the id and runs the delete; the affected row count it yields is not used
      // here.
      __deletionAdapterOfHistoryModel.handle(historyModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<HistoryModel> getAll() {
    final String _sql = "SELECT * FROM history";
    // Zero bind arguments; the statement comes from a shared pool and must be released in the
    // finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag and null cancellation signal return the cursor directly, without copying rows
    // into memory and without a way to cancel.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once before the loop; getColumnIndexOrThrow throws if a
      // column is missing, and the finally block still closes the cursor and releases the
      // statement.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Presized to the row count; an empty table gives an empty list, never null.
      final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryModel _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        // SDK levels are read as int, while app code and timestamp are read as long, matching the
        // HistoryModel constructor's parameter types.
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        // Argument order must match the HistoryModel constructor: id, version, app name, app code,
        // target SDK, minimum SDK, Android version, timestamp.
        _item = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement matters because release returns the
      // statement to the pool, where another query may reuse it.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryModel> loadById(final String historyId) {
    // IN with a single bound value acts as equality, and LIMIT 1 keeps the list to zero or one
    // row.
    final String _sql = "SELECT * FROM history WHERE id IN (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind indexes start at 1, so the single placeholder is index 1.
    _statement.bindString(_argIndex, historyId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Holds at most one element because of LIMIT 1.
      final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryModel _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        _item = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistoryModel> loadByCdoVersion(final String calldoradoVersion) {
    // No LIMIT here, so every row with that version string is returned, possibly many.
    final String _sql = "SELECT * FROM history WHERE calldorado_version IN (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, calldoradoVersion);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      // Empty when no row has that version; the list is never null.
      final List<HistoryModel> _result = new ArrayList<HistoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final HistoryModel _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        _item = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryModel loadByAppVersionCode(final long appVersionCode) {
    // LIMIT 1 without ORDER BY means that when several rows share an app code, the row returned is
    // whichever SQLite yields first.
    final String _sql = "SELECT * FROM history WHERE app_code IN (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound as a long, so the comparison is numeric against the app_code column.
    _statement.bindLong(_argIndex, appVersionCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final HistoryModel _result;
      // moveToFirst is false on an empty result, which makes this method return null instead of
      // throwing.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        _result = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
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
  public long hasAppVersionCode(final long appVersionCode) {
    // Selects only the app_code column, so the value sits at index 0 and no name lookup is needed.
    final String _sql = "SELECT app_code FROM history WHERE app_code = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, appVersionCode);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // Returns the stored code, which equals the argument: asking for 42 gives 42 on a match
        // and 0 otherwise, while asking for 0 gives 0 either way.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public HistoryModel loadByAppVersionName(final String appVersionName) {
    // Matches the app_name column, which insertAll fills from getAppVersionName at bind position
    // 3.
    final String _sql = "SELECT * FROM history WHERE app_name IN (?) LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, appVersionName);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final HistoryModel _result;
      // With no matching name the result is null; with several, only the first row SQLite yields
      // is mapped.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        _result = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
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
  public HistoryModel findNewest() {
    // Sorting by timestamp descending and keeping one row returns the latest record: rows stamped
    // 100 and 250 give the 250 row; equal timestamps leave the choice to SQLite.
    final String _sql = "SELECT * FROM history ORDER BY timestamp DESC LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCalldoradoVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "calldorado_version");
      final int _cursorIndexOfAppVersionName = CursorUtil.getColumnIndexOrThrow(_cursor, "app_name");
      final int _cursorIndexOfAppVersionCode = CursorUtil.getColumnIndexOrThrow(_cursor, "app_code");
      final int _cursorIndexOfTargetSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "target_sdk");
      final int _cursorIndexOfMinimumSdk = CursorUtil.getColumnIndexOrThrow(_cursor, "minimum_sdk");
      final int _cursorIndexOfAndroidVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "android_version");
      final int _cursorIndexOfTimestampForHistoryRecorded = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final HistoryModel _result;
      // An empty history table makes moveToFirst false, so findNewest returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpCalldoradoVersion;
        _tmpCalldoradoVersion = _cursor.getString(_cursorIndexOfCalldoradoVersion);
        final String _tmpAppVersionName;
        _tmpAppVersionName = _cursor.getString(_cursorIndexOfAppVersionName);
        final long _tmpAppVersionCode;
        _tmpAppVersionCode = _cursor.getLong(_cursorIndexOfAppVersionCode);
        final int _tmpTargetSdk;
        _tmpTargetSdk = _cursor.getInt(_cursorIndexOfTargetSdk);
        final int _tmpMinimumSdk;
        _tmpMinimumSdk = _cursor.getInt(_cursorIndexOfMinimumSdk);
        final String _tmpAndroidVersion;
        _tmpAndroidVersion = _cursor.getString(_cursorIndexOfAndroidVersion);
        final long _tmpTimestampForHistoryRecorded;
        _tmpTimestampForHistoryRecorded = _cursor.getLong(_cursorIndexOfTimestampForHistoryRecorded);
        _result = new HistoryModel(_tmpId,_tmpCalldoradoVersion,_tmpAppVersionName,_tmpAppVersionCode,_tmpTargetSdk,_tmpMinimumSdk,_tmpAndroidVersion,_tmpTimestampForHistoryRecorded);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the return and the exception path, so no cursor or pooled statement is left
      // open.
      _cursor.close();
      _statement.release();
    }
  }
}
