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

import r5.q_2;
import r5.y_2;

import v5.g_2;
import v5.h_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ResourceDatabase_Impl extends ResourceDatabase {
  // Volatile so the double-checked lazy init in getResourceDao never hands another thread a
  // half-built DAO.
  private volatile ResourceDao _resourceDao;

  @Override
  protected h_2 i(final r5.h_2 config) {
    // The first hash literal passed with this callback must stay identical to the one inserted
    // into room_master_table below.
    final y_2 _openCallback = new y_2(config, new y_2.b_2(1) {
      @Override
      public void a(final g_2 _db) {
        // Columns, types and NOT NULL flags here must match the 21 entries built in g, or g
        // reports a mismatch.
        _db.A("CREATE TABLE IF NOT EXISTS `Resources` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `bookId` TEXT, `content` TEXT, `contentType` TEXT, `downloadAllowed` INTEGER NOT NULL, `downloadLink` TEXT, `downloadProgress` INTEGER NOT NULL, `fileType` TEXT, `label` TEXT, `launchBrowser` INTEGER NOT NULL, `localUrl` TEXT, `pageNo` TEXT, `parentId` TEXT, `remoteUrl` TEXT, `resourceDownloadStatus` INTEGER NOT NULL, `resourceExtractionStatus` INTEGER NOT NULL, `resourceId` TEXT, `resourceRole` INTEGER NOT NULL, `resourceUIStatus` INTEGER NOT NULL, `size` REAL NOT NULL, `userDownload` INTEGER NOT NULL)");
        // Single-row table with id 42; INSERT OR REPLACE keeps it at one row when creation runs
        // again.
        _db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3eefb089120cd7db481a4299d9174bc9')");
      }

      @Override
      public void b(final g_2 _db) {
        // Only Resources is dropped, since it is the sole table this schema defines.
        _db.A("DROP TABLE IF EXISTS `Resources`");
        if (ResourceDatabase_Impl.this.h != null) {
          int _size = ResourceDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(final g_2 _db) {
        if (ResourceDatabase_Impl.this.h != null) {
          int _size = ResourceDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(final g_2 _db) {
        ResourceDatabase_Impl.this.a = _db;
        ResourceDatabase_Impl.this.x(_db);
        if (ResourceDatabase_Impl.this.h != null) {
          int _size = ResourceDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ResourceDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(final g_2 _db) {
      }

      @Override
      public void f(final g_2 _db) {
        t5.b_2.b(_db);
      }

      @Override
      public y_2.c_2 g(final g_2 _db) {
        // Capacity 21 matches the column count. id is the only entry with key position 1, matching
        // its PRIMARY KEY; every other column has 0.
        final HashMap<String, t5.e_2.a_2> _columnsResources = new HashMap<String, t5.e_2.a_2>(21);
        _columnsResources.put("id", new t5.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsResources.put("bookId", new t5.e_2.a_2("bookId", "TEXT", false, 0, null, 1));
        _columnsResources.put("content", new t5.e_2.a_2("content", "TEXT", false, 0, null, 1));
        _columnsResources.put("contentType", new t5.e_2.a_2("contentType", "TEXT", false, 0, null, 1));
        _columnsResources.put("downloadAllowed", new t5.e_2.a_2("downloadAllowed", "INTEGER", true, 0, null, 1));
        _columnsResources.put("downloadLink", new t5.e_2.a_2("downloadLink", "TEXT", false, 0, null, 1));
        _columnsResources.put("downloadProgress", new t5.e_2.a_2("downloadProgress", "INTEGER", true, 0, null, 1));
        _columnsResources.put("fileType", new t5.e_2.a_2("fileType", "TEXT", false, 0, null, 1));
        _columnsResources.put("label", new t5.e_2.a_2("label", "TEXT", false, 0, null, 1));
        _columnsResources.put("launchBrowser", new t5.e_2.a_2("launchBrowser", "INTEGER", true, 0, null, 1));
        _columnsResources.put("localUrl", new t5.e_2.a_2("localUrl", "TEXT", false, 0, null, 1));
        _columnsResources.put("pageNo", new t5.e_2.a_2("pageNo", "TEXT", false, 0, null, 1));
        _columnsResources.put("parentId", new t5.e_2.a_2("parentId", "TEXT", false, 0, null, 1));
        _columnsResources.put("remoteUrl", new t5.e_2.a_2("remoteUrl", "TEXT", false, 0, null, 1));
        _columnsResources.put("resourceDownloadStatus", new t5.e_2.a_2("resourceDownloadStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceExtractionStatus", new t5.e_2.a_2("resourceExtractionStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceId", new t5.e_2.a_2("resourceId", "TEXT", false, 0, null, 1));
        _columnsResources.put("resourceRole", new t5.e_2.a_2("resourceRole", "INTEGER", true, 0, null, 1));
        _columnsResources.put("resourceUIStatus", new t5.e_2.a_2("resourceUIStatus", "INTEGER", true, 0, null, 1));
        _columnsResources.put("size", new t5.e_2.a_2("size", "REAL", true, 0, null, 1));
        _columnsResources.put("userDownload", new t5.e_2.a_2("userDownload", "INTEGER", true, 0, null, 1));
        // Both sets stay empty while the CREATE statement declares no foreign keys or indices. An
        // entry here with no matching schema change would fail the comparison.
        final HashSet<t5.e_2.c_2> _foreignKeysResources = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesResources = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoResources = new t5.e_2("Resources", _columnsResources, _foreignKeysResources, _indicesResources);
        // Reads the shape of the Resources table actually present in _db.
        final t5.e_2 _existingResources = t5.e_2.a(_db, "Resources");
        // Any difference in columns, types, nullability or key position returns false, with both
        // descriptions in the message. A match returns true with a null message.
        if (! _infoResources.equals(_existingResources)) {
          return new y_2.c_2(false, "Resources(com.dratetia.resource.db.entities.Resources).\n"
                  + " Expected:\n" + _infoResources + "\n"
                  + " Found:\n" + _existingResources);
        }
        return new y_2.c_2(true, null);
      }
    }, "3eefb089120cd7db481a4299d9174bc9", "901a4c569b5e7be330ed90bf9291d2a8");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 h() {
    // No shadow tables and no views; Resources is the only table name passed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new q_2(this, _shadowTablesMap, _viewTables, "Resources");
  }

  // The unlocked check skips locking once the DAO exists. The second check inside the lock stops
  // two threads from each creating an instance.
  @Override
  public ResourceDao getResourceDao() {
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
  protected Map<Class<?>, List<Class<?>>> r() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters the DAO needs, keyed by its interface class.
    _typeConvertersMap.put(ResourceDao.class, ResourceDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public List<s5.a_2> k(@NonNull final Map<Class<Object>, Object> autoMigrationSpecs) {
    // No auto-migrations, so the spec map is not read.
    return Arrays.asList();
  }

  @Override
  public Set<Class<Object>> q() {
    // Empty because no auto-migration spec classes exist.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }
}
