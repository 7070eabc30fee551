/*
 * Opens the news SQLite database through Room at schema version 1, with news items keyed by
 * headlineId and topics keyed by topicId. createOpenHelper gives Room a delegate that creates,
 * drops, validates and opens both tables. onOpen stores the live database and starts the
 * invalidation tracker that createInvalidationTracker sets up for the two tables. Each DAO getter
 * builds one implementation over this database on first use and reuses it afterwards.
 * clearAllTables empties both tables in one transaction and then compacts the file.
 */
package com.calldorado.ui.news.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The schema here must stay in step with NewsItemKotlin's and TopicEntity's columns and the SQL of
 * NewsDaoKotlin_Impl and TopicsDaoKotlin_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NewsDatabaseKotlin_Impl extends NewsDatabaseKotlin {
  // Cached DAO. It is volatile so that a thread reading it without the lock in getNewsDao sees a
  // fully built instance.
  private volatile NewsDaoKotlin _newsDaoKotlin;

  private volatile TopicsDaoKotlin _topicsDaoKotlin;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Room compares version 1 with the version stored in the file. The two trailing arguments are
    // the identity hashes that the stored hash is checked against.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // The column names, types and nullability here must match the expectations in
        // onValidateSchema, or the first open after creation fails validation.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NewsItemKotlin` (`headlineId` TEXT NOT NULL, `title` TEXT, `description` TEXT, `content` TEXT, `providerHeadlineUrl` TEXT, `imageUrl` TEXT, `publishedTimestamp` TEXT, `countryId` TEXT, `createTimestamp` TEXT, `localeNews` TEXT, `topicParentId` TEXT, `sourceName` TEXT, `sourceHeadlineUrl` TEXT, PRIMARY KEY(`headlineId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TopicItemKotlin` (`topicId` TEXT NOT NULL, `topicName` TEXT, PRIMARY KEY(`topicId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads the identity hash in row 42 on each open. It must equal a hash passed to the
        // constructor, or Room refuses the file.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2c44148d93888e2a334d69efa38c43f8')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration. Both tables are dropped and every registered callback
        // is told; Room then rebuilds the tables through createAllTables.
        db.execSQL("DROP TABLE IF EXISTS `NewsItemKotlin`");
        db.execSQL("DROP TABLE IF EXISTS `TopicItemKotlin`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Room calls this after createAllTables, so the host callbacks find both tables already
        // present.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase must be set and the tracker initialised before the user callbacks run, so that
        // a callback that queries or observes tables finds a working database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs ahead of any migration steps; the matching onPostMigrate hook does nothing.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Each Column gives the name, the SQL type, the NOT NULL flag, the position in the primary
        // key (1 for the first key column, 0 for none) and the default value. For example,
        // headlineId is TEXT, not null and key column 1, matching the CREATE TABLE above.
        final HashMap<String, TableInfo.Column> _columnsNewsItemKotlin = new HashMap<String, TableInfo.Column>(13);
        _columnsNewsItemKotlin.put("headlineId", new TableInfo.Column("headlineId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("providerHeadlineUrl", new TableInfo.Column("providerHeadlineUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("imageUrl", new TableInfo.Column("imageUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("publishedTimestamp", new TableInfo.Column("publishedTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("countryId", new TableInfo.Column("countryId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("createTimestamp", new TableInfo.Column("createTimestamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("localeNews", new TableInfo.Column("localeNews", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("topicParentId", new TableInfo.Column("topicParentId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("sourceName", new TableInfo.Column("sourceName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNewsItemKotlin.put("sourceHeadlineUrl", new TableInfo.Column("sourceHeadlineUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNewsItemKotlin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNewsItemKotlin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNewsItemKotlin = new TableInfo("NewsItemKotlin", _columnsNewsItemKotlin, _foreignKeysNewsItemKotlin, _indicesNewsItemKotlin);
        // TableInfo.read builds the same description from the table actually in the file, so a
        // missing or changed column makes the two unequal.
        final TableInfo _existingNewsItemKotlin = TableInfo.read(db, "NewsItemKotlin");
        if (!_infoNewsItemKotlin.equals(_existingNewsItemKotlin)) {
          // A false result stops Room from opening the database and reports this message, which
          // shows the expected and the found table side by side.
          return new RoomOpenHelper.ValidationResult(false, "NewsItemKotlin(com.calldorado.ui.news.data.NewsItemKotlin).\n"
                  + " Expected:\n" + _infoNewsItemKotlin + "\n"
                  + " Found:\n" + _existingNewsItemKotlin);
        }
        final HashMap<String, TableInfo.Column> _columnsTopicItemKotlin = new HashMap<String, TableInfo.Column>(2);
        _columnsTopicItemKotlin.put("topicId", new TableInfo.Column("topicId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTopicItemKotlin.put("topicName", new TableInfo.Column("topicName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTopicItemKotlin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTopicItemKotlin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTopicItemKotlin = new TableInfo("TopicItemKotlin", _columnsTopicItemKotlin, _foreignKeysTopicItemKotlin, _indicesTopicItemKotlin);
        final TableInfo _existingTopicItemKotlin = TableInfo.read(db, "TopicItemKotlin");
        if (!_infoTopicItemKotlin.equals(_existingTopicItemKotlin)) {
          return new RoomOpenHelper.ValidationResult(false, "TopicItemKotlin(unnamed.TopicEntity).\n"
                  + " Expected:\n" + _infoTopicItemKotlin + "\n"
                  + " Found:\n" + _existingTopicItemKotlin);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "2c44148d93888e2a334d69efa38c43f8", "2c44148d93888e2a334d69efa38c43f8");
    // The file name comes from the Room builder's configuration, and that configuration's factory
    // decides which SQLite helper backs the database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables, so only writes to these two named tables notify
    // observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NewsItemKotlin","TopicItemKotlin");
  }

  @Override
  public void clearAllTables() {
    // Room throws here on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both DELETEs commit together, so no reader sees one table emptied while the other is still
      // full.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NewsItemKotlin`");
      _db.execSQL("DELETE FROM `TopicItemKotlin`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint copies the write-ahead log into the main file, so the deleted rows do not
      // linger in the log and VACUUM can shrink the file.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was made within an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO class is mapped to the type-converter classes that its implementation lists, and
    // Room checks these against the converters given to the builder.
    _typeConvertersMap.put(NewsDaoKotlin.class, NewsDaoKotlin_Impl.emptyList());
    _typeConvertersMap.put(TopicsDaoKotlin.class, TopicsDaoKotlin_Impl.emptyTopicList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto-migrations are declared, so any version change must be
    // handled by migrations or by a fallback set on the builder.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public NewsDaoKotlin getNewsDao() {
    // The unlocked read serves the common case. The second check, made under the lock, stops two
    // threads from each building a DAO.
    if (_newsDaoKotlin != null) {
      return _newsDaoKotlin;
    } else {
      synchronized(this) {
        if(_newsDaoKotlin == null) {
          _newsDaoKotlin = new NewsDaoKotlin_Impl(this);
        }
        return _newsDaoKotlin;
      }
    }
  }

  @Override
  public TopicsDaoKotlin getTopicsDao() {
    // Uses the same lazy single-instance pattern as getNewsDao, guarded by the same lock on this
    // database.
    if (_topicsDaoKotlin != null) {
      return _topicsDaoKotlin;
    } else {
      synchronized(this) {
        if(_topicsDaoKotlin == null) {
          _topicsDaoKotlin = new TopicsDaoKotlin_Impl(this);
        }
        return _topicsDaoKotlin;
      }
    }
  }
}
