package com.melvivik.vegareader.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.bookhistory.dao.AnnotationsDao;
import dao.AnnotationsDaoImpl;
import app.bookhistory.dao.BookHistoryDao;
import app.bookhistory.dao.BookHistoryDaoImpl;
import app.bookhistory.dao.BookSyncDaoImpl;
import app.bookhistory.dao.BookSyncInfoDao;
import app.bookhistory.dao.RecentHistoryDao;
import app.bookhistory.dao.RecentHistoryDaoImpl;
import app.bookhistory.dao.SearchDao;
import app.bookhistory.dao.SearchDataDaoImpl;
import app.bookhistory.dao.StudyToolDao;
import app.bookhistory.dao.StudyToolDataDaoImpl;
import app.bookhistory.dao.TranslationLanguageDao;
import app.bookhistory.dao.TranslationLanguageDao2;

/**
 * Room database holding seven tables. It creates, drops, validates and clears them, and hands out
 * one instance of each DAO.
 */
public final class VegaReaderDataBase_Impl extends VegaReaderDataBase {
  /**
   * Volatile so that the double-checked locking in the getters publishes each DAO only after its
   * constructor has finished.
   */
  private volatile AnnotationsDao annotationDao;

  private volatile BookHistoryDao bookHistoryDao;

  private volatile BookSyncInfoDao bookSyncInfoDao;

  private volatile RecentHistoryDao recentHistoryDao;

  private volatile SearchDao searchDataDao;

  private volatile StudyToolDao studyToolDao;

  private volatile TranslationLanguageDao translationLanguageDao;

  /**
   * Builds the helper through the factory from the configuration. The delegate below owns the
   * schema for all seven tables and the hashes that tie the file to it.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 26. Any change to the statements in createAllTables or the expectations in
    // onValidateSchema needs this number raised and a Migration up to it. Otherwise opening an
    // existing file fails validation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(26) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Every id column here is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with a null
        // id takes a new rowid, and ids of deleted rows are never reused. IF NOT EXISTS keeps a
        // rerun from failing on tables already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Annotations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color` TEXT, `colorName` TEXT, `noteText` TEXT, `productId` TEXT, `highlightId` TEXT, `offlineId` TEXT, `highlightText` TEXT, `pageId` TEXT, `tag` TEXT, `pageNumber` TEXT, `status` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `sharable` INTEGER, `chapterid` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, `endOffsetXpath` TEXT, `startOffsetValue` INTEGER, `endOffsetValue` INTEGER, `isBookmark` INTEGER, `annotationType` TEXT, `selectedResourceIds` TEXT, `serializedHighlight` TEXT, `courseId` TEXT, `media` TEXT, `isFromWeb` INTEGER, `mathMlCount` INTEGER, `mathMlRange` INTEGER, `mathMlStartLength` INTEGER, `startMathMlCount` INTEGER, `isMathMlContent` INTEGER, `businessModelCode` TEXT, `isV2MathmlAnnotation` INTEGER, `sortOrder` TEXT, `deckId` TEXT, `noteTags` TEXT, `printPageNumber` TEXT, `entitlementSource` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `BookSyncInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `syncId` TEXT, `lastSyncTime` INTEGER NOT NULL)");
        // snippet and pageIndex are the only NOT NULL data columns in SearchData. An insert
        // missing either one fails with a constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS `SearchData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `snippet` TEXT NOT NULL, `pageIndex` INTEGER NOT NULL, `pageTitle` TEXT, `searchText` TEXT, `sourceId` TEXT, `productId` TEXT, `sourceType` TEXT, `sourceSubType` TEXT, `path` TEXT)");
        // Many BookHistory columns are NOT NULL. A migration that adds another such column must
        // give it a DEFAULT, because SQLite rejects adding a NOT NULL column without one to a
        // table that may hold rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BookHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `lastReadID` TEXT NOT NULL, `userID` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `chapterIndex` TEXT, `yPosition` TEXT, `bookType` TEXT, `courseId` TEXT, `audioUrn` TEXT, `audioOffset` INTEGER NOT NULL, `audioTitle` TEXT, `lastAccessTime` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `fontScale` INTEGER NOT NULL, `showHighlight` INTEGER NOT NULL, `showHotspot` INTEGER NOT NULL, `fitToPage` INTEGER NOT NULL, `isDoublePage` INTEGER NOT NULL, `isThemeUserSelected` INTEGER, `isSideBarCollapsed` INTEGER, `deckId` TEXT, `deckTitle` TEXT, `lastActivity` TEXT, `userLastLocationId` TEXT, `fontOptions` INTEGER NOT NULL, `fontCharacterCase` INTEGER NOT NULL, `fontLineSpace` INTEGER NOT NULL, `readUpdatedTime` INTEGER NOT NULL, `audioUpdatedTime` INTEGER NOT NULL, `studyUpdatedTime` INTEGER NOT NULL, `isContinueScroll` INTEGER NOT NULL, `audioDuration` INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, `plaActivityRequest` TEXT, `isSynced` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, `lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `TranslationLanguageData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `lastSyncTimeStamp` TEXT, `translationLanguage` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored in row 42 must equal the first hash passed to RoomOpenHelper below. On
        // open the stored value is compared with it, and a mismatch fails the open rather than
        // reading a file built for another schema. Change both together, never one alone.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8b5486d619a2f1118521461eace29c93')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Drop order does not matter because no table declares a foreign key. IF EXISTS lets this
        // run on a file that is only partly built.
        db.execSQL("DROP TABLE IF EXISTS `Annotations`");
        db.execSQL("DROP TABLE IF EXISTS `BookSyncInfo`");
        db.execSQL("DROP TABLE IF EXISTS `SearchData`");
        db.execSQL("DROP TABLE IF EXISTS `BookHistory`");
        db.execSQL("DROP TABLE IF EXISTS `StudyToolData`");
        db.execSQL("DROP TABLE IF EXISTS `RecentHistory`");
        db.execSQL("DROP TABLE IF EXISTS `TranslationLanguageData`");
        // Callbacks hear of a destructive migration only after every table is gone.
        // createAllTables then rebuilds an empty schema.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Runs only when the file is first created, after createAllTables has built the tables and
        // written the hash.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // mDatabase is set before the invalidation tracker is initialised and before user
        // callbacks run, so both can already query through this database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing needs to run before migrations in this database.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Drops any FTS content-sync triggers after a migration so they do not survive into the
        // validated schema. With no FTS table declared here, it normally finds nothing to drop.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each table's live shape, read from the file, with the shape expected here. After
      // a create or a migration, a false result makes the open throw with the message built below.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Sized to the 44 columns of the Annotations CREATE statement. The keys must name exactly
        // those columns, no more and no fewer.
        final HashMap<String, TableInfo.Column> _columnsAnnotations = new HashMap<String, TableInfo.Column>(44);
        _columnsAnnotations.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("colorName", new TableInfo.Column("colorName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("noteText", new TableInfo.Column("noteText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("highlightId", new TableInfo.Column("highlightId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("offlineId", new TableInfo.Column("offlineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("highlightText", new TableInfo.Column("highlightText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("tag", new TableInfo.Column("tag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("dateCreated", new TableInfo.Column("dateCreated", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("dateModified", new TableInfo.Column("dateModified", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("sharable", new TableInfo.Column("sharable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("chapterid", new TableInfo.Column("chapterid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("synced", new TableInfo.Column("synced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("startOffsetXpath", new TableInfo.Column("startOffsetXpath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("endOffsetXpath", new TableInfo.Column("endOffsetXpath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("startOffsetValue", new TableInfo.Column("startOffsetValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("endOffsetValue", new TableInfo.Column("endOffsetValue", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("isBookmark", new TableInfo.Column("isBookmark", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("annotationType", new TableInfo.Column("annotationType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("selectedResourceIds", new TableInfo.Column("selectedResourceIds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("serializedHighlight", new TableInfo.Column("serializedHighlight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("media", new TableInfo.Column("media", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("isFromWeb", new TableInfo.Column("isFromWeb", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("mathMlCount", new TableInfo.Column("mathMlCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("mathMlRange", new TableInfo.Column("mathMlRange", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("mathMlStartLength", new TableInfo.Column("mathMlStartLength", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("startMathMlCount", new TableInfo.Column("startMathMlCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("isMathMlContent", new TableInfo.Column("isMathMlContent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("isV2MathmlAnnotation", new TableInfo.Column("isV2MathmlAnnotation", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("sortOrder", new TableInfo.Column("sortOrder", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("deckId", new TableInfo.Column("deckId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("noteTags", new TableInfo.Column("noteTags", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("printPageNumber", new TableInfo.Column("printPageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAnnotations.put("entitlementSource", new TableInfo.Column("entitlementSource", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean this table is expected to carry no foreign keys and no created indices.
        // Adding an index to the file by migration without listing it here makes the comparison
        // fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAnnotations = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAnnotations = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAnnotations = new TableInfo("Annotations", _columnsAnnotations, _foreignKeysAnnotations, _indicesAnnotations);
        final TableInfo _existingAnnotations = TableInfo.read(db, "Annotations");
        // Validation stops at the first table that differs, so the message names one table even
        // when several are out of date. Per column, the type, the NOT NULL flag and the
        // primary-key position must agree with the CREATE statement. Annotations.id has no NOT
        // NULL there, so it is declared false here.
        if (!_infoAnnotations.equals(_existingAnnotations)) {
          return new RoomOpenHelper.ValidationResult(false, "Annotations(com.melvivik.vegareader.db.entities.Annotations).\n"
                  + " Expected:\n" + _infoAnnotations + "\n"
                  + " Found:\n" + _existingAnnotations);
        }
        final HashMap<String, TableInfo.Column> _columnsBookSyncInfo = new HashMap<String, TableInfo.Column>(3);
        // Declared true here because BookSyncInfo's CREATE statement marks id NOT NULL, unlike the
        // other tables.
        _columnsBookSyncInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSyncInfo.put("syncId", new TableInfo.Column("syncId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookSyncInfo.put("lastSyncTime", new TableInfo.Column("lastSyncTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookSyncInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookSyncInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookSyncInfo = new TableInfo("BookSyncInfo", _columnsBookSyncInfo, _foreignKeysBookSyncInfo, _indicesBookSyncInfo);
        final TableInfo _existingBookSyncInfo = TableInfo.read(db, "BookSyncInfo");
        if (!_infoBookSyncInfo.equals(_existingBookSyncInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "BookSyncInfo(com.melvivik.vegareader.db.entities.BookSyncInfo).\n"
                  + " Expected:\n" + _infoBookSyncInfo + "\n"
                  + " Found:\n" + _existingBookSyncInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchData = new HashMap<String, TableInfo.Column>(10);
        _columnsSearchData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("snippet", new TableInfo.Column("snippet", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("pageIndex", new TableInfo.Column("pageIndex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("pageTitle", new TableInfo.Column("pageTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("searchText", new TableInfo.Column("searchText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("sourceType", new TableInfo.Column("sourceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("sourceSubType", new TableInfo.Column("sourceSubType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSearchData.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchData = new TableInfo("SearchData", _columnsSearchData, _foreignKeysSearchData, _indicesSearchData);
        final TableInfo _existingSearchData = TableInfo.read(db, "SearchData");
        if (!_infoSearchData.equals(_existingSearchData)) {
          return new RoomOpenHelper.ValidationResult(false, "SearchData(com.melvivik.vegareader.db.entities.SearchData).\n"
                  + " Expected:\n" + _infoSearchData + "\n"
                  + " Found:\n" + _existingSearchData);
        }
        final HashMap<String, TableInfo.Column> _columnsBookHistory = new HashMap<String, TableInfo.Column>(34);
        _columnsBookHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // lastReadID is the only NOT NULL text column in BookHistory, so an insert without it
        // fails with a constraint error.
        _columnsBookHistory.put("lastReadID", new TableInfo.Column("lastReadID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("userID", new TableInfo.Column("userID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("chapterUrl", new TableInfo.Column("chapterUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("yPosition", new TableInfo.Column("yPosition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("audioUrn", new TableInfo.Column("audioUrn", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("audioOffset", new TableInfo.Column("audioOffset", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("audioTitle", new TableInfo.Column("audioTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("currentTheme", new TableInfo.Column("currentTheme", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("fontScale", new TableInfo.Column("fontScale", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("showHighlight", new TableInfo.Column("showHighlight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("showHotspot", new TableInfo.Column("showHotspot", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("fitToPage", new TableInfo.Column("fitToPage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("isDoublePage", new TableInfo.Column("isDoublePage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("isThemeUserSelected", new TableInfo.Column("isThemeUserSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("isSideBarCollapsed", new TableInfo.Column("isSideBarCollapsed", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("deckId", new TableInfo.Column("deckId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("deckTitle", new TableInfo.Column("deckTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("userLastLocationId", new TableInfo.Column("userLastLocationId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("fontOptions", new TableInfo.Column("fontOptions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("fontCharacterCase", new TableInfo.Column("fontCharacterCase", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("fontLineSpace", new TableInfo.Column("fontLineSpace", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("readUpdatedTime", new TableInfo.Column("readUpdatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("audioUpdatedTime", new TableInfo.Column("audioUpdatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("studyUpdatedTime", new TableInfo.Column("studyUpdatedTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("isContinueScroll", new TableInfo.Column("isContinueScroll", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBookHistory.put("audioDuration", new TableInfo.Column("audioDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookHistory = new TableInfo("BookHistory", _columnsBookHistory, _foreignKeysBookHistory, _indicesBookHistory);
        final TableInfo _existingBookHistory = TableInfo.read(db, "BookHistory");
        if (!_infoBookHistory.equals(_existingBookHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "BookHistory(com.melvivik.vegareader.db.entities.BookHistory).\n"
                  + " Expected:\n" + _infoBookHistory + "\n"
                  + " Found:\n" + _existingBookHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsStudyToolData = new HashMap<String, TableInfo.Column>(7);
        _columnsStudyToolData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("plaRecommendation", new TableInfo.Column("plaRecommendation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("plaActivityRequest", new TableInfo.Column("plaActivityRequest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStudyToolData.put("isSynced", new TableInfo.Column("isSynced", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStudyToolData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStudyToolData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStudyToolData = new TableInfo("StudyToolData", _columnsStudyToolData, _foreignKeysStudyToolData, _indicesStudyToolData);
        final TableInfo _existingStudyToolData = TableInfo.read(db, "StudyToolData");
        if (!_infoStudyToolData.equals(_existingStudyToolData)) {
          return new RoomOpenHelper.ValidationResult(false, "StudyToolData(com.melvivik.vegareader.db.entities.StudyToolData).\n"
                  + " Expected:\n" + _infoStudyToolData + "\n"
                  + " Found:\n" + _existingStudyToolData);
        }
        final HashMap<String, TableInfo.Column> _columnsRecentHistory = new HashMap<String, TableInfo.Column>(12);
        _columnsRecentHistory.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("productId", new TableInfo.Column("productId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("pageId", new TableInfo.Column("pageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("pageNumber", new TableInfo.Column("pageNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("chapterId", new TableInfo.Column("chapterId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("chapterIndex", new TableInfo.Column("chapterIndex", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("chapterName", new TableInfo.Column("chapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("mainChapterName", new TableInfo.Column("mainChapterName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("bookType", new TableInfo.Column("bookType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentHistory.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecentHistory = new TableInfo("RecentHistory", _columnsRecentHistory, _foreignKeysRecentHistory, _indicesRecentHistory);
        final TableInfo _existingRecentHistory = TableInfo.read(db, "RecentHistory");
        if (!_infoRecentHistory.equals(_existingRecentHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentHistory(com.melvivik.vegareader.db.entities.RecentHistory).\n"
                  + " Expected:\n" + _infoRecentHistory + "\n"
                  + " Found:\n" + _existingRecentHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsTranslationLanguageData = new HashMap<String, TableInfo.Column>(3);
        _columnsTranslationLanguageData.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTranslationLanguageData.put("lastSyncTimeStamp", new TableInfo.Column("lastSyncTimeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTranslationLanguageData.put("translationLanguage", new TableInfo.Column("translationLanguage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTranslationLanguageData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTranslationLanguageData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTranslationLanguageData = new TableInfo("TranslationLanguageData", _columnsTranslationLanguageData, _foreignKeysTranslationLanguageData, _indicesTranslationLanguageData);
        final TableInfo _existingTranslationLanguageData = TableInfo.read(db, "TranslationLanguageData");
        if (!_infoTranslationLanguageData.equals(_existingTranslationLanguageData)) {
          return new RoomOpenHelper.ValidationResult(false, "TranslationLanguageData(com.melvivik.vegareader.db.entities.TranslationLanguageData).\n"
                  + " Expected:\n" + _infoTranslationLanguageData + "\n"
                  + " Found:\n" + _existingTranslationLanguageData);
        }
        // Reached only when all seven tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "8b5486d619a2f1118521461eace29c93", "f3b944ba89e24ae2113554a42b5bf624");
    // A null configuration.name gives an in-memory database. The callback attached here drives
    // create, upgrade, validation and open for the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified only for tables named here. A new table must be added to this list as
    // well as to createAllTables, dropAllTables and clearAllTables. Both maps are empty because no
    // table here is FTS-backed and no view is declared.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Annotations","BookSyncInfo","SearchData","BookHistory","StudyToolData","RecentHistory","TranslationLanguageData");
  }

  /**
   * Empties every table but keeps the schema, the version and the identity row in
   * room_master_table.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries, since
    // the deletes plus VACUUM can block for a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes share one transaction: either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      // DELETE leaves sqlite_sequence untouched, so AUTOINCREMENT ids carry on after the old
      // maximum. With ids up to 57 before clearing, the next insert gets 58, not 1.
      _db.execSQL("DELETE FROM `Annotations`");
      _db.execSQL("DELETE FROM `BookSyncInfo`");
      _db.execSQL("DELETE FROM `SearchData`");
      _db.execSQL("DELETE FROM `BookHistory`");
      _db.execSQL("DELETE FROM `StudyToolData`");
      _db.execSQL("DELETE FROM `RecentHistory`");
      _db.execSQL("DELETE FROM `TranslationLanguageData`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in finally, so the checkpoint and VACUUM happen even when a DELETE threw and the
      // transaction rolled back. A FULL checkpoint moves write-ahead log pages into the main file
      // first, so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. A call made within an outer transaction
      // therefore empties the tables but skips compaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Keys are the DAO interfaces the getters return, each paired with the implementation that
    // getter constructs. BookSyncInfoDao goes with BookSyncDaoImpl and SearchDao with
    // SearchDataDaoImpl, as in their getters.
    _typeConvertersMap.put(AnnotationsDao.class, AnnotationsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookSyncInfoDao.class, BookSyncDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchDao.class, SearchDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BookHistoryDao.class, BookHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StudyToolDao.class, StudyToolDataDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentHistoryDao.class, RecentHistoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TranslationLanguageDao.class, TranslationLanguageDao2.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<Object>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration spec is declared for this database.
    final HashSet<Class<Object>> _autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<Object>, Object> autoMigrationSpecsMap) {
    // No auto migrations. Every step up to version 26 needs a manual Migration on the builder or a
    // destructive fallback.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * Returns one DAO per database object, created on first use.
   */
  @Override
  public AnnotationsDao getAnnotationDao() {
    // The unlocked read serves the common path once the DAO exists. The second check under the
    // lock stops two threads from both constructing one.
    if (annotationDao != null) {
      return annotationDao;
    } else {
      // Every getter locks on this same object, so first-time creation of different DAOs is
      // serialised too.
      synchronized(this) {
        if(annotationDao == null) {
          annotationDao = new AnnotationsDaoImpl(this);
        }
        return annotationDao;
      }
    }
  }

  /**
   * Same lazy, once-per-instance creation as getAnnotationDao, guarded by the same lock.
   */
  @Override
  public BookHistoryDao getBookHistoryDao() {
    if (bookHistoryDao != null) {
      return bookHistoryDao;
    } else {
      synchronized(this) {
        if(bookHistoryDao == null) {
          bookHistoryDao = new BookHistoryDaoImpl(this);
        }
        return bookHistoryDao;
      }
    }
  }

  /**
   * Same lazy creation. The instance is a BookSyncDaoImpl, matching the converter map entry for
   * BookSyncInfoDao.
   */
  @Override
  public BookSyncInfoDao getBookSyncInfoDao() {
    if (bookSyncInfoDao != null) {
      return bookSyncInfoDao;
    } else {
      synchronized(this) {
        if(bookSyncInfoDao == null) {
          bookSyncInfoDao = new BookSyncDaoImpl(this);
        }
        return bookSyncInfoDao;
      }
    }
  }

  /**
   * Same lazy, once-per-instance creation as getAnnotationDao.
   */
  @Override
  public RecentHistoryDao getRecentHistoryDao() {
    if (recentHistoryDao != null) {
      return recentHistoryDao;
    } else {
      synchronized(this) {
        if(recentHistoryDao == null) {
          recentHistoryDao = new RecentHistoryDaoImpl(this);
        }
        return recentHistoryDao;
      }
    }
  }

  /**
   * Same lazy creation. The instance is a SearchDataDaoImpl, matching the converter map entry for
   * SearchDao.
   */
  @Override
  public SearchDao getSearchDao() {
    if (searchDataDao != null) {
      return searchDataDao;
    } else {
      synchronized(this) {
        if(searchDataDao == null) {
          searchDataDao = new SearchDataDaoImpl(this);
        }
        return searchDataDao;
      }
    }
  }

  /**
   * Same lazy creation. The instance is a StudyToolDataDaoImpl, matching the converter map entry
   * for StudyToolDao.
   */
  @Override
  public StudyToolDao getStudyToolDao() {
    if (studyToolDao != null) {
      return studyToolDao;
    } else {
      synchronized(this) {
        if(studyToolDao == null) {
          studyToolDao = new StudyToolDataDaoImpl(this);
        }
        return studyToolDao;
      }
    }
  }

  /**
   * Same lazy, once-per-instance creation as getAnnotationDao.
   */
  @Override
  public TranslationLanguageDao getTranslationLanguageDao() {
    if (translationLanguageDao != null) {
      return translationLanguageDao;
    } else {
      synchronized(this) {
        if(translationLanguageDao == null) {
          translationLanguageDao = new TranslationLanguageDao2(this);
        }
        return translationLanguageDao;
      }
    }
  }
}
