/*
 * Room database implementation for a single Resources table at schema version 1. createOpenHelper
 * wraps a RoomOpenHelper delegate that creates, drops and validates the table, and it forwards
 * each lifecycle event to the registered callbacks in list order. The identity hash written into
 * room_master_table is the same string given to RoomOpenHelper, which compares the two when a
 * database file is opened. The DAO is created lazily and cached, clearAllTables empties the table,
 * and the invalidation tracker watches only "Resources". No auto-migrations or migration specs are
 * declared.
 */
package com.dratetia.resource.db;

import androidx.annotation.NonNull;

import app.data.resource.ResourceDao;
import app.data.resource.ResourceDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceDatabase_Impl extends ResourceDatabase {
  // Volatile so that the double-checked locking in getResourceDao publishes a fully built DAO to
  // other threads.
  private volatile ResourceDao _resourceDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate is constructed with version 1, which is the schema version this helper creates
    // and validates.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Columns, types and NOT NULL flags here must match the 21 entries built in onValidateSchema, or onValidateSchema
        // reports a mismatch.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Resources` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT, `content` TEXT, `contentType` TEXT, `downloadAllowed` INTEGER NOT NULL, `downloadLink` TEXT, `downloadProgress` INTEGER NOT NULL, `fileType` TEXT, `label` TEXT, `launchBrowser` INTEGER NOT NULL, `localUrl` TEXT, `pageNo` TEXT, `parentId` TEXT, `remoteUrl` TEXT, `resourceDownloadStatus` INTEGER NOT NULL, `resourceExtractionStatus` INTEGER NOT NULL, `resourceId` TEXT, `resourceRole` INTEGER NOT NULL, `resourceUIStatus` INTEGER NOT NULL, `size` REAL NOT NULL, `userDownload` INTEGER NOT NULL)");
        // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps exactly one such row when
        // tables are recreated.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3eefb089120cd7db481a4299d9174bc9')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        // Callbacks hear onDestructiveMigration only after the table is gone, so they see the
        // emptied database.
        _db.execSQL("DROP TABLE IF EXISTS `Resources`");
        if (ResourceDatabase_Impl.this.mCallbacks != null) {
          int _size = ResourceDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (ResourceDatabase_Impl.this.mCallbacks != null) {
          int _size = ResourceDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and callbacks run, so
        // both can use the open database.
        ResourceDatabase_Impl.this.mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (ResourceDatabase_Impl.this.mCallbacks != null) {
          int _size = ResourceDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Runs before any migration step to remove FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        // The column arguments are name, SQL type, NOT NULL flag, primary-key position, default
        // value and creation source. Only "id" has a primary-key position (1); every other column
        // uses 0.
        final HashMap<String, TableInfo.Column> _columnsResources = new HashMap<String, TableInfo.Column>(21);
        _columnsResources.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsResources.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
        _columnsResources.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, 1));
        _columnsResources.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
        _columnsResources.put("downloadAllowed", new TableInfo.Column("downloadAllowed", "INTEGER", true, 0, null, 1));
        _columnsResources.put("downloadLink", new TableInfo.Column("downloadLink", "TEXT", false, 0, null, 1));
        _columnsResources.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", true, 0, null, 1));
        _columnsResources.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0, null, 1));
        _columnsResources.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
        _columnsResources.put("launchBrowser", new TableInfo.Column("launchBrowser", "INTEGER", true, 0, null, 1));
        _columnsResources.put("localUrl", new TableInfo.Column("localUrl", "TEXT", false, 0, null, 1));
        _columnsResources.put("pageNo", new TableInfo.Column("pageNo", "TEXT", false, 0, null, 1));
        _columnsResources.put("parentId", new TableInfo.Column("parentId", "TEXT", false, 0, null, 1));
        _columnsResources.put("remoteUrl", new TableInfo.Column("remoteUrl", "TEXT", false, 0, null, 1));
        _columnsResources.put("resourceDownloadStatus", new TableInfo.Column("resourceDownloadStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceExtractionStatus", new TableInfo.Column("resourceExtractionStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceId", new TableInfo.Column("resourceId", "TEXT", false, 0, null, 1));
        _columnsResources.put("resourceRole", new TableInfo.Column("resourceRole", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceUIStatus", new TableInfo.Column("resourceUIStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("size", new TableInfo.Column("size", "REAL", true, 0, null, 1));
        _columnsResources.put("userDownload", new TableInfo.Column("userDownload", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysResources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesResources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoResources = new TableInfo("Resources", _columnsResources, _foreignKeysResources, _indicesResources);
        // Reads the actual columns, foreign keys and indices of the table on disk. The equals
        // check then compares them with the expected description, and an empty set must match an
        // empty set.
        final TableInfo _existingResources = TableInfo.read(_db, "Resources");
        if (! _infoResources.equals(_existingResources)) {
          // A false result carries the expected and found descriptions, so the migration failure
          // message shows exactly which column differs.
          return new RoomOpenHelper.ValidationResult(false, "Resources(com.dratetia.resource.db.entities.Resources).\n"
                  + " Expected:\n" + _infoResources + "\n"
                  + " Found:\n" + _existingResources);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3eefb089120cd7db481a4299d9174bc9", "901a4c569b5e7be330ed90bf9291d2a8");
    // The SQLite helper is named after the Room configuration, and its callback is the
    // RoomOpenHelper above, so the open, create and migrate events reach the delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Room rejects this call on the main thread because the delete and VACUUM run synchronously.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs in a transaction, and the finally block ends it even when the delete
      // throws.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Resources`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves the deleted state into the main file before VACUUM. VACUUM
      // runs only outside a transaction, because SQLite refuses VACUUM inside one, so a caller's
      // outer transaction skips it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // With no shadow tables and no views, the tracker reports changes only for the Resources
    // table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Resources");
  }

  @Override
  public ResourceDao getResourceDao() {
    // Fast path without locking. The second null check inside the lock stops two threads that both
    // saw null from creating two DAOs.
    if (_resourceDao != null) {
      return _resourceDao;
    } else {
      synchronized(this) {
        if(_resourceDao == null) {
          _resourceDao = new ResourceDaoImpl(this);
        }
        return _resourceDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the type converters that ResourceDaoImpl declares, so Room can check that they were
    // supplied.
    _typeConvertersMap.put(ResourceDao.class, ResourceDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations, so upgrades rely on the configuration's manual migrations.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }
}
