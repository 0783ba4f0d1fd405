/*
 * Implements ETextDatabase on Room by building a SupportSQLiteOpenHelper whose RoomOpenHelper
 * callback creates, drops and checks the schema of twelve tables, and by handing out DAO objects
 * that run their work against this instance. createOpenHelper() wraps an anonymous Delegate in
 * RoomOpenHelper and passes it through the configuration's factory, and RoomOpenHelper then
 * decides when the delegate's create, validate, migrate and open hooks run. The same twelve table
 * names recur in createAllTables(), dropAllTables(), onValidateSchema(),
 * createInvalidationTracker() and clearAllTables(), so a table added or renamed has to change in
 * all five places. The DAO getters share this object's monitor and nine volatile cache fields.
 */
package com.dratetia.aqua.database;

import androidx.annotation.NonNull;

import app.dao.book.BookShelfDao;
import app.dao.book.BookShelfDaoImpl;
import app.dao.book.BookSubscriptionDao;
import app.dao.book.BookSubscriptionDaoImpl;
import app.dao.book.MultimediaDao;
import app.dao.book.MultimediaDaoImpl;
import app.dao.book.PreferenceDao;
import app.dao.book.SettingsDaoImpl;
import app.dao.book.UserLocationDao;
import app.dao.book.UserLocationDaoImpl;
import app.dao.book.UserPreferenceDao;
import app.dao.book.UserPreferenceDao2;

import app.dao.profile.ScheduledReadingDao;
import app.dao.profile.ScheduledReadingDaoImpl;

import app.dao.subscription.PreferenceDaoImpl;
import app.dao.subscription.PreferenceProvider;

import account.SubscriptionStore;
import account.UserProfileDao;
import account.UserProfileStore;
import account.UserSubscriptionDao_Impl;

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

/**
 * Defines the twelve tables of ETextDatabase through the callback built in createOpenHelper(). It hands out one
 * DAO instance per interface, created on first request and kept for the life of this object.
 */
public final class ETextDatabase_Impl extends ETextDatabase {
  /**
   * Cache for annotationDao(). It is volatile so that the unlocked read there sees either null or
   * a fully built BookShelfDaoImpl, never a half-constructed one.
   */
  private volatile BookShelfDao bookshelfDao;

  /**
   * Filled by getMultimediaDao() with a UserProfileDao and null until that first call. No code
   * here resets this field or any other cache, so clearAllTables() leaves the same DAO objects in
   * place.
   */
  private volatile UserProfileStore downloadCapDao;

  /**
   * Filled by getChannelDao() with a UserSubscriptionDao_Impl.
   */
  private volatile SubscriptionStore userSubscriptionDao;

  /**
   * Filled by getPreferenceDao() with a ScheduledReadingDaoImpl.
   */
  private volatile ScheduledReadingDao userProfileNewDao;

  /**
   * Filled by noteDao() with a PreferenceDaoImpl.
   */
  private volatile PreferenceProvider bookSubscriptionDao;

  /**
   * Filled by getBookShelfDao() with a MultimediaDaoImpl.
   */
  private volatile MultimediaDao multimediaDao;

  /**
   * Filled by getSubscriptionDao() with a UserLocationDaoImpl.
   */
  private volatile UserLocationDao userLocationDao;

  /**
   * Filled by getUserDao() with a UserPreferenceDao2.
   */
  private volatile UserPreferenceDao userPreferenceDao;

  /**
   * Filled by getBookmarkDao() with a BookSubscriptionDaoImpl.
   */
  private volatile BookSubscriptionDao userProfileDao;

  /**
   * Building the callback touches no file. Tables are only read or written once the returned
   * helper opens a database. The delegate hooks work on the SupportSQLiteDatabase passed to them,
   * not on mDatabase, because mDatabase is set only in onOpen().
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The identity string that createAllTables() writes into room_master_table is the same literal as the first
    // string passed at the end of this constructor call. The two appear in both places and match.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(27) {
      // Every table is created with IF NOT EXISTS, so a table that already exists keeps its
      // current layout. Only onValidateSchema() compares that layout with the one written here.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // onValidateSchema() expects a matching layout for each table created here. A column added to a CREATE
        // statement needs the same entry in that table's map in onValidateSchema(). For bookshelfnew, id is the
        // only primary key column, and only id, bookId and resBookId are NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `bookshelfnew` (`id` TEXT NOT NULL, `bookId` TEXT NOT NULL, `resBookId` TEXT NOT NULL, `courseId` TEXT, `title` TEXT, `role` TEXT, `startDate` TEXT, `endDate` TEXT, `author` TEXT, `code` TEXT, `organizationId` TEXT, `isBookDownloaded` INTEGER, `filePath` TEXT, `isBookSyncInProgress` INTEGER, `downloading` INTEGER, `userIdentity` TEXT, `bookUri` TEXT, `courseType` TEXT, `subscriptionType` TEXT, `coverImageUrl` TEXT, `toc` TEXT, `tocChapter` TEXT, `isbn` TEXT, `indexId` TEXT, `lastAccessTime` INTEGER, `lastDownloadTime` INTEGER, `isActive` INTEGER, `customCourseName` TEXT, `businessModelCode` TEXT, `audioBookSupported` TEXT, `courseStartDate` TEXT, `courseEndDate` TEXT, `contentType` TEXT, `userId` TEXT, `isExtraContentInitiated` INTEGER, `entitlementSource` TEXT, `legacyBookId` TEXT, `legacyProductId` TEXT, `socialSupported` INTEGER, `syleVik` INTEGER, `isERPITitle` INTEGER, `subscriptionId` TEXT, `isArchived` INTEGER, `channelName` TEXT, `channelId` TEXT, `isBrisaBexSupported` TEXT, `isAIChannelTopicsSupported` TEXT, `isBrisaBexEnabled` INTEGER, `channel_mapping_type` TEXT, `basePath` TEXT, PRIMARY KEY(`id`))");
        // Keyed by a single TEXT column like bookshelfnew. identityId is the only NOT NULL column,
        // so an insert may leave any of the other seventeen null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `idpName` TEXT, `userName` TEXT, `institutionName` TEXT, `email` TEXT, `userType` TEXT, `loginAttemptCount` INTEGER, `canLaunchCourseFlag` INTEGER, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `subscriptionId` TEXT, `status` TEXT, `isMojoUser` INTEGER, `isDeemedUser` INTEGER, `isInternalUser` INTEGER, PRIMARY KEY(`identityId`))");
        // Keyed by courseId, so a second insert with the same courseId conflicts with the existing
        // row instead of adding another one.
        db.execSQL("CREATE TABLE IF NOT EXISTS `scheduledReading` (`courseId` TEXT NOT NULL, `scheduledReadingContent` TEXT, `scheduledNotifications` TEXT, PRIMARY KEY(`courseId`))");
        // One row per userIdentity. The four INTEGER columns are nullable, so a setting never
        // written reads back as NULL rather than 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `preference` (`userIdentity` TEXT NOT NULL, `notificationOnOff` INTEGER, `notificationAlertOne` INTEGER, `notificationAlertTwo` INTEGER, `downloadOverCellular` INTEGER, PRIMARY KEY(`userIdentity`))");
        // SQLite uses an INTEGER PRIMARY KEY as the rowid. With AUTOINCREMENT, an insert that
        // omits id or passes NULL gets a value above the largest id the table has ever held, even
        // if that row was later deleted. Every other column except pageList is NOT NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapterId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `count` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `pageList` TEXT)");
        // Uses the same id scheme as multimedia. All seven columns are NOT NULL, so an insert that
        // lacks url or page fails with a constraint error.
        db.execSQL("CREATE TABLE IF NOT EXISTS `multimedia_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `url` TEXT NOT NULL, `page` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL)");
        // id is the key. bookId is nullable here, unlike in bookshelfnew and the two multimedia
        // tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userlocation` (`id` TEXT NOT NULL, `lastActivity` TEXT, `bookId` TEXT, `updatedTime` INTEGER, `locations` TEXT, PRIMARY KEY(`id`))");
        // Has two NOT NULL columns, id and userIdentity, but only id is the key, so several rows
        // may share one userIdentity.
        db.execSQL("CREATE TABLE IF NOT EXISTS `downloadCap` (`id` TEXT NOT NULL, `userIdentity` TEXT NOT NULL, `bookId` TEXT, `downloadedMonthYear` TEXT, PRIMARY KEY(`id`))");
        // Keyed by bookId alone, so the table holds at most one row per bookId, whatever userId
        // that row carries.
        db.execSQL("CREATE TABLE IF NOT EXISTS `userpreference` (`bookId` TEXT NOT NULL, `userId` TEXT, `serverUpdatedTime` INTEGER, `contentSelector` TEXT, `audioBook` TEXT, PRIMARY KEY(`bookId`))");
        // Uses the same key column name as user_profile but is a separate table with eight
        // columns. Nothing here copies rows from one table to the other.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_profile_new` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `userName` TEXT, `email` TEXT, `isInternalUser` INTEGER, `isSocialUser` INTEGER, `hasChannelsAccess` INTEGER, PRIMARY KEY(`identityId`))");
        // Keyed by subscriptionId. Every other column, userId included, is nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `user_subscription` (`subscriptionId` TEXT NOT NULL, `userId` TEXT, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `startDate` TEXT, `endDate` TEXT, `subscriptionStatus` TEXT, `productModelId` TEXT, `subscriptionSource` TEXT, PRIMARY KEY(`subscriptionId`))");
        // Nothing enforces uniqueness beyond the autoincremented id, so two rows with the same
        // subscriptionId and bookId are both kept.
        db.execSQL("CREATE TABLE IF NOT EXISTS `book_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `isDialogShown` INTEGER)");
        // Room's bookkeeping table is created alongside the twelve. It is not dropped in
        // dropAllTables(), not listed in createInvalidationTracker() and not emptied in
        // clearAllTables().
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE on the fixed id keeps exactly one row, so running createAllTables() again
        // overwrites the stored hash instead of failing on the key.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22198592c52b6146e052fd6511d1a71e')");
      }

      // Drops all twelve tables, losing their rows, and only then calls onDestructiveMigration on each entry of mCallbacks.
      // Those entries therefore see db without these tables.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // No table declares a foreign key, and every ForeignKey set in onValidateSchema() is
        // empty, so the order of these drops does not matter.
        db.execSQL("DROP TABLE IF EXISTS `bookshelfnew`");
        db.execSQL("DROP TABLE IF EXISTS `user_profile`");
        db.execSQL("DROP TABLE IF EXISTS `scheduledReading`");
        db.execSQL("DROP TABLE IF EXISTS `preference`");
        db.execSQL("DROP TABLE IF EXISTS `multimedia`");
        db.execSQL("DROP TABLE IF EXISTS `multimedia_url`");
        db.execSQL("DROP TABLE IF EXISTS `userlocation`");
        db.execSQL("DROP TABLE IF EXISTS `downloadCap`");
        db.execSQL("DROP TABLE IF EXISTS `userpreference`");
        db.execSQL("DROP TABLE IF EXISTS `user_profile_new`");
        db.execSQL("DROP TABLE IF EXISTS `user_subscription`");
        db.execSQL("DROP TABLE IF EXISTS `book_subscription`");
        // mCallbacks may be null, and then no entry is called. The same check guards the loops in onCreate() and
        // onOpen().
        if (ETextDatabase_Impl.this.mCallbacks != null) {
          // The size is read once before the loop, so entries added to mCallbacks while it runs are not
          // visited.
          final int _size = ETextDatabase_Impl.this.mCallbacks.size();
          // Callbacks run in list order. An exception thrown by one ends the loop, and the entries
          // after it are not called.
          for (int _i = 0; _i < _size; _i++) {
            // Each callback gets the same db whose twelve tables were just dropped. Anything it
            // writes to those tables fails until they are created again.
            ETextDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Makes no schema change. It only passes db to onCreate on each entry of mCallbacks.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        if (ETextDatabase_Impl.this.mCallbacks != null) {
          final int _size = ETextDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ETextDatabase_Impl.this.mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Stores db in mDatabase before internalInitInvalidationTracker runs and before any entry of mCallbacks is called, so all of them find it
      // already set.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        ETextDatabase_Impl.this.mDatabase = db;
        // Runs before the onOpen loop below, so the tracker for the twelve tables named in
        // createInvalidationTracker() is ready when a callback first uses db.
        internalInitInvalidationTracker(db);
        if (ETextDatabase_Impl.this.mCallbacks != null) {
          final int _size = ETextDatabase_Impl.this.mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            ETextDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Empty, so nothing runs after migrations and nothing removed in onPreMigrate() is put back
      // here.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Runs before migration steps. Its only work is the call below, which changes none of the
      // twelve tables' columns.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Removes Room's FTS content-sync triggers from db. None of the twelve tables is created
        // as an FTS table, and the shadow-table map in createInvalidationTracker() is empty.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares each expected table layout with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // The capacity of 50 equals the number of columns put below, one for each column of the
        // bookshelfnew CREATE statement. The other tables size their maps the same way, for
        // example 18 for user_profile and 3 for scheduledReading.
        final HashMap<String, TableInfo.Column> _columnsBookshelfnew = new HashMap<String, TableInfo.Column>(50);
        // The arguments follow the CREATE statement in createAllTables(). true marks a NOT NULL column, and 1
        // marks the primary key column while 0 marks any other. Here id is both; bookId and
        // resBookId are NOT NULL only.
        _columnsBookshelfnew.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // The null argument is the column's default value. No CREATE statement in
        // createAllTables() has a DEFAULT clause, so it is null for every column in this method.
        _columnsBookshelfnew.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
        _columnsBookshelfnew.put("resBookId", new TableInfo.Column("resBookId", "TEXT", true, 0, null, 1));
        _columnsBookshelfnew.put("courseId", new TableInfo.Column("courseId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("role", new TableInfo.Column("role", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("code", new TableInfo.Column("code", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("organizationId", new TableInfo.Column("organizationId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBookDownloaded", new TableInfo.Column("isBookDownloaded", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBookSyncInProgress", new TableInfo.Column("isBookSyncInProgress", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("downloading", new TableInfo.Column("downloading", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("bookUri", new TableInfo.Column("bookUri", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseType", new TableInfo.Column("courseType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("coverImageUrl", new TableInfo.Column("coverImageUrl", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("toc", new TableInfo.Column("toc", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("tocChapter", new TableInfo.Column("tocChapter", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isbn", new TableInfo.Column("isbn", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("indexId", new TableInfo.Column("indexId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("lastDownloadTime", new TableInfo.Column("lastDownloadTime", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("isActive", new TableInfo.Column("isActive", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("customCourseName", new TableInfo.Column("customCourseName", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("businessModelCode", new TableInfo.Column("businessModelCode", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("audioBookSupported", new TableInfo.Column("audioBookSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseStartDate", new TableInfo.Column("courseStartDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseEndDate", new TableInfo.Column("courseEndDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("contentType", new TableInfo.Column("contentType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isExtraContentInitiated", new TableInfo.Column("isExtraContentInitiated", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("entitlementSource", new TableInfo.Column("entitlementSource", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("legacyBookId", new TableInfo.Column("legacyBookId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("legacyProductId", new TableInfo.Column("legacyProductId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("socialSupported", new TableInfo.Column("socialSupported", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("syleVik", new TableInfo.Column("syleVik", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("isERPITitle", new TableInfo.Column("isERPITitle", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("channelName", new TableInfo.Column("channelName", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("channelId", new TableInfo.Column("channelId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBrisaBexSupported", new TableInfo.Column("isBrisaBexSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isAIChannelTopicsSupported", new TableInfo.Column("isAIChannelTopicsSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBrisaBexEnabled", new TableInfo.Column("isBrisaBexEnabled", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("channel_mapping_type", new TableInfo.Column("channel_mapping_type", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("basePath", new TableInfo.Column("basePath", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are declared for any of the twelve tables, so both sets stay
        // empty here and in every block below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookshelfnew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookshelfnew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookshelfnew = new TableInfo("bookshelfnew", _columnsBookshelfnew, _foreignKeysBookshelfnew, _indicesBookshelfnew);
        // Reads the table as it now exists in db, including its columns, foreign keys and indices.
        final TableInfo _existingBookshelfnew = TableInfo.read(db, "bookshelfnew");
        // Any difference in a column's name, type, nullability or key position makes this false. A
        // missing table yields a result with no columns, which fails the comparison as well.
        if (!_infoBookshelfnew.equals(_existingBookshelfnew)) {
          // Validation stops at the first table that does not match. Later tables are not read,
          // and the message reports only this one, with both layouts printed in full.
          return new RoomOpenHelper.ValidationResult(false, "bookshelfnew(com.dratetia.aqua.bookShelf.model.BookShelfEntity).\n"
                  + " Expected:\n" + _infoBookshelfnew + "\n"
                  + " Found:\n" + _existingBookshelfnew);
        }
        // In user_profile, identityId alone is required and sits at key position 1. The other
        // seventeen columns are all marked false.
        final HashMap<String, TableInfo.Column> _columnsUserProfile = new HashMap<String, TableInfo.Column>(18);
        _columnsUserProfile.put("identityId", new TableInfo.Column("identityId", "TEXT", true, 1, null, 1));
        _columnsUserProfile.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("idpName", new TableInfo.Column("idpName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("institutionName", new TableInfo.Column("institutionName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("userType", new TableInfo.Column("userType", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("loginAttemptCount", new TableInfo.Column("loginAttemptCount", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("canLaunchCourseFlag", new TableInfo.Column("canLaunchCourseFlag", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("entitlementLevel", new TableInfo.Column("entitlementLevel", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("entitlementTier", new TableInfo.Column("entitlementTier", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("isMojoUser", new TableInfo.Column("isMojoUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("isDeemedUser", new TableInfo.Column("isDeemedUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("isInternalUser", new TableInfo.Column("isInternalUser", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfile = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfile = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProfile = new TableInfo("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
        final TableInfo _existingUserProfile = TableInfo.read(db, "user_profile");
        if (!_infoUserProfile.equals(_existingUserProfile)) {
          return new RoomOpenHelper.ValidationResult(false, "user_profile(com.dratetia.aqua.auth.model.UserProfileEntity).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
        }
        // In scheduledReading, courseId is the key and the only required column. Both content
        // columns are nullable TEXT.
        final HashMap<String, TableInfo.Column> _columnsScheduledReading = new HashMap<String, TableInfo.Column>(3);
        _columnsScheduledReading.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 1, null, 1));
        _columnsScheduledReading.put("scheduledReadingContent", new TableInfo.Column("scheduledReadingContent", "TEXT", false, 0, null, 1));
        _columnsScheduledReading.put("scheduledNotifications", new TableInfo.Column("scheduledNotifications", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysScheduledReading = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesScheduledReading = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoScheduledReading = new TableInfo("scheduledReading", _columnsScheduledReading, _foreignKeysScheduledReading, _indicesScheduledReading);
        final TableInfo _existingScheduledReading = TableInfo.read(db, "scheduledReading");
        if (!_infoScheduledReading.equals(_existingScheduledReading)) {
          return new RoomOpenHelper.ValidationResult(false, "scheduledReading(com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity).\n"
                  + " Expected:\n" + _infoScheduledReading + "\n"
                  + " Found:\n" + _existingScheduledReading);
        }
        // In preference, userIdentity is the key, followed by four nullable INTEGER flags.
        final HashMap<String, TableInfo.Column> _columnsPreference = new HashMap<String, TableInfo.Column>(5);
        _columnsPreference.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 1, null, 1));
        _columnsPreference.put("notificationOnOff", new TableInfo.Column("notificationOnOff", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("notificationAlertOne", new TableInfo.Column("notificationAlertOne", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("notificationAlertTwo", new TableInfo.Column("notificationAlertTwo", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("downloadOverCellular", new TableInfo.Column("downloadOverCellular", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPreference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPreference = new TableInfo("preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
        final TableInfo _existingPreference = TableInfo.read(db, "preference");
        if (!_infoPreference.equals(_existingPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "preference(com.dratetia.aqua.settings.model.PreferenceEntity).\n"
                  + " Expected:\n" + _infoPreference + "\n"
                  + " Found:\n" + _existingPreference);
        }
        // Every multimedia column except pageList is marked required, matching its CREATE
        // statement. If the live table lets type, count or any other of them be NULL, the check
        // fails.
        final HashMap<String, TableInfo.Column> _columnsMultimedia = new HashMap<String, TableInfo.Column>(9);
        _columnsMultimedia.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMultimedia.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("count", new TableInfo.Column("count", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("pageList", new TableInfo.Column("pageList", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultimedia = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultimedia = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultimedia = new TableInfo("multimedia", _columnsMultimedia, _foreignKeysMultimedia, _indicesMultimedia);
        final TableInfo _existingMultimedia = TableInfo.read(db, "multimedia");
        if (!_infoMultimedia.equals(_existingMultimedia)) {
          return new RoomOpenHelper.ValidationResult(false, "multimedia(com.dratetia.aqua.bookShelf.model.MultimediaEntity).\n"
                  + " Expected:\n" + _infoMultimedia + "\n"
                  + " Found:\n" + _existingMultimedia);
        }
        // All seven multimedia_url columns are marked true, so none of them may be nullable in the
        // live table.
        final HashMap<String, TableInfo.Column> _columnsMultimediaUrl = new HashMap<String, TableInfo.Column>(7);
        _columnsMultimediaUrl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsMultimediaUrl.put("courseId", new TableInfo.Column("courseId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("chapterId", new TableInfo.Column("chapterId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("page", new TableInfo.Column("page", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultimediaUrl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultimediaUrl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultimediaUrl = new TableInfo("multimedia_url", _columnsMultimediaUrl, _foreignKeysMultimediaUrl, _indicesMultimediaUrl);
        final TableInfo _existingMultimediaUrl = TableInfo.read(db, "multimedia_url");
        if (!_infoMultimediaUrl.equals(_existingMultimediaUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "multimedia_url(com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity).\n"
                  + " Expected:\n" + _infoMultimediaUrl + "\n"
                  + " Found:\n" + _existingMultimediaUrl);
        }
        // In userlocation, id is the only required column. updatedTime is the only INTEGER column
        // besides none, so a TEXT type found there fails the check.
        final HashMap<String, TableInfo.Column> _columnsUserLocation = new HashMap<String, TableInfo.Column>(5);
        _columnsUserLocation.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsUserLocation.put("lastActivity", new TableInfo.Column("lastActivity", "TEXT", false, 0, null, 1));
        _columnsUserLocation.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
        _columnsUserLocation.put("updatedTime", new TableInfo.Column("updatedTime", "INTEGER", false, 0, null, 1));
        _columnsUserLocation.put("locations", new TableInfo.Column("locations", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLocation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLocation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLocation = new TableInfo("userlocation", _columnsUserLocation, _foreignKeysUserLocation, _indicesUserLocation);
        final TableInfo _existingUserLocation = TableInfo.read(db, "userlocation");
        if (!_infoUserLocation.equals(_existingUserLocation)) {
          return new RoomOpenHelper.ValidationResult(false, "userlocation(com.dratetia.aqua.bookShelf.model.UserLocationEntity).\n"
                  + " Expected:\n" + _infoUserLocation + "\n"
                  + " Found:\n" + _existingUserLocation);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadCap = new HashMap<String, TableInfo.Column>(4);
        _columnsDownloadCap.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        // userIdentity is required but has key position 0, so it is not part of downloadCap's key.
        _columnsDownloadCap.put("userIdentity", new TableInfo.Column("userIdentity", "TEXT", true, 0, null, 1));
        _columnsDownloadCap.put("bookId", new TableInfo.Column("bookId", "TEXT", false, 0, null, 1));
        _columnsDownloadCap.put("downloadedMonthYear", new TableInfo.Column("downloadedMonthYear", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadCap = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadCap = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadCap = new TableInfo("downloadCap", _columnsDownloadCap, _foreignKeysDownloadCap, _indicesDownloadCap);
        final TableInfo _existingDownloadCap = TableInfo.read(db, "downloadCap");
        if (!_infoDownloadCap.equals(_existingDownloadCap)) {
          return new RoomOpenHelper.ValidationResult(false, "downloadCap(com.dratetia.aqua.bookShelf.model.DownloadCapEntity).\n"
                  + " Expected:\n" + _infoDownloadCap + "\n"
                  + " Found:\n" + _existingDownloadCap);
        }
        final HashMap<String, TableInfo.Column> _columnsUserPreference = new HashMap<String, TableInfo.Column>(5);
        // bookId is the key of userpreference, whereas in every other table that has a bookId it
        // is an ordinary column.
        _columnsUserPreference.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 1, null, 1));
        _columnsUserPreference.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUserPreference.put("serverUpdatedTime", new TableInfo.Column("serverUpdatedTime", "INTEGER", false, 0, null, 1));
        _columnsUserPreference.put("contentSelector", new TableInfo.Column("contentSelector", "TEXT", false, 0, null, 1));
        _columnsUserPreference.put("audioBook", new TableInfo.Column("audioBook", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserPreference = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserPreference = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserPreference = new TableInfo("userpreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
        final TableInfo _existingUserPreference = TableInfo.read(db, "userpreference");
        if (!_infoUserPreference.equals(_existingUserPreference)) {
          return new RoomOpenHelper.ValidationResult(false, "userpreference(com.dratetia.aqua.bookShelf.model.UserPreferenceEntity).\n"
                  + " Expected:\n" + _infoUserPreference + "\n"
                  + " Found:\n" + _existingUserPreference);
        }
        final HashMap<String, TableInfo.Column> _columnsUserProfileNew = new HashMap<String, TableInfo.Column>(8);
        // user_profile_new has the same identityId key as user_profile but eight columns instead
        // of eighteen.
        _columnsUserProfileNew.put("identityId", new TableInfo.Column("identityId", "TEXT", true, 1, null, 1));
        _columnsUserProfileNew.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("isInternalUser", new TableInfo.Column("isInternalUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfileNew.put("isSocialUser", new TableInfo.Column("isSocialUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfileNew.put("hasChannelsAccess", new TableInfo.Column("hasChannelsAccess", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserProfileNew = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserProfileNew = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserProfileNew = new TableInfo("user_profile_new", _columnsUserProfileNew, _foreignKeysUserProfileNew, _indicesUserProfileNew);
        final TableInfo _existingUserProfileNew = TableInfo.read(db, "user_profile_new");
        if (!_infoUserProfileNew.equals(_existingUserProfileNew)) {
          return new RoomOpenHelper.ValidationResult(false, "user_profile_new(com.dratetia.aqua.auth.model.UserProfileNewEntity).\n"
                  + " Expected:\n" + _infoUserProfileNew + "\n"
                  + " Found:\n" + _existingUserProfileNew);
        }
        final HashMap<String, TableInfo.Column> _columnsUserSubscription = new HashMap<String, TableInfo.Column>(10);
        // subscriptionId is the key of user_subscription, but in book_subscription it is an
        // ordinary NOT NULL column.
        _columnsUserSubscription.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", true, 1, null, 1));
        _columnsUserSubscription.put("userId", new TableInfo.Column("userId", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("entitlementLevel", new TableInfo.Column("entitlementLevel", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("entitlementTier", new TableInfo.Column("entitlementTier", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionType", new TableInfo.Column("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionStatus", new TableInfo.Column("subscriptionStatus", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("productModelId", new TableInfo.Column("productModelId", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionSource", new TableInfo.Column("subscriptionSource", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserSubscription = new TableInfo("user_subscription", _columnsUserSubscription, _foreignKeysUserSubscription, _indicesUserSubscription);
        final TableInfo _existingUserSubscription = TableInfo.read(db, "user_subscription");
        if (!_infoUserSubscription.equals(_existingUserSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "user_subscription(com.dratetia.aqua.auth.model.UserSubscriptionEntity).\n"
                  + " Expected:\n" + _infoUserSubscription + "\n"
                  + " Found:\n" + _existingUserSubscription);
        }
        final HashMap<String, TableInfo.Column> _columnsBookSubscription = new HashMap<String, TableInfo.Column>(4);
        // In book_subscription, id, subscriptionId and bookId are required. isDialogShown is the
        // only nullable column.
        _columnsBookSubscription.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsBookSubscription.put("subscriptionId", new TableInfo.Column("subscriptionId", "TEXT", true, 0, null, 1));
        _columnsBookSubscription.put("bookId", new TableInfo.Column("bookId", "TEXT", true, 0, null, 1));
        _columnsBookSubscription.put("isDialogShown", new TableInfo.Column("isDialogShown", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBookSubscription = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBookSubscription = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBookSubscription = new TableInfo("book_subscription", _columnsBookSubscription, _foreignKeysBookSubscription, _indicesBookSubscription);
        final TableInfo _existingBookSubscription = TableInfo.read(db, "book_subscription");
        if (!_infoBookSubscription.equals(_existingBookSubscription)) {
          return new RoomOpenHelper.ValidationResult(false, "book_subscription(com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity).\n"
                  + " Expected:\n" + _infoBookSubscription + "\n"
                  + " Found:\n" + _existingBookSubscription);
        }
        // Reached only when all twelve tables matched, so no message is passed.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "22198592c52b6146e052fd6511d1a71e", "b3a443c11e48b87103d456bc84113692");
    // The helper gets the context and database name from configuration together with the callback
    // built above. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory is taken from configuration, so whoever built that configuration chooses the
    // concrete SQLite binding. The callback's hooks run only when this helper opens a database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Left empty, so each tracked table name stands for itself with no shadow table in between.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // Left empty because no database views are declared, so no view expands to underlying tables.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same twelve table names, in the same order, as those created in createAllTables() and
    // dropped in dropAllTables().
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "bookshelfnew","user_profile","scheduledReading","preference","multimedia","multimedia_url","userlocation","downloadCap","userpreference","user_profile_new","user_subscription","book_subscription");
  }

  /**
   * Empties all twelve tables in one transaction while keeping the tables themselves and
   * room_master_table, then checkpoints the log and vacuums the file.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries are allowed, because the deletes and
    // the VACUUM below block.
    super.assertNotMainThread();
    // Getting the writable database may first run the open helper's callback, which creates or
    // validates the schema before any DELETE runs.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly, so Room's
      // transaction handling and invalidation tracking apply to these deletes.
      super.beginTransaction();
      // A DELETE without WHERE removes every row but keeps the table and its layout.
      _db.execSQL("DELETE FROM `bookshelfnew`");
      _db.execSQL("DELETE FROM `user_profile`");
      _db.execSQL("DELETE FROM `scheduledReading`");
      _db.execSQL("DELETE FROM `preference`");
      // Deleting rows does not reset AUTOINCREMENT. If multimedia once reached id 57, the first
      // insert after clearing gets 58, not 1. The same holds for multimedia_url and
      // book_subscription.
      _db.execSQL("DELETE FROM `multimedia`");
      _db.execSQL("DELETE FROM `multimedia_url`");
      _db.execSQL("DELETE FROM `userlocation`");
      _db.execSQL("DELETE FROM `downloadCap`");
      _db.execSQL("DELETE FROM `userpreference`");
      _db.execSQL("DELETE FROM `user_profile_new`");
      _db.execSQL("DELETE FROM `user_subscription`");
      _db.execSQL("DELETE FROM `book_subscription`");
      // Without this mark, endTransaction() rolls back. Either all twelve tables are emptied, or,
      // when a DELETE throws, none of them are.
      super.setTransactionSuccessful();
    } finally {
      // Placed in finally so that a thrown DELETE still ends the transaction. The checkpoint and
      // VACUUM below also run in that case.
      super.endTransaction();
      // A FULL checkpoint copies the write-ahead log into the main database file. The returned
      // cursor is closed at once because its rows are not used.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call is nested in
      // an outer transaction that is still open on _db.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so that pages freed by the deletes are released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the converter classes its implementation needs. The ten lists come
   * from static methods on the implementing classes, and the map is built anew on each call.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookShelfDao.class, BookShelfDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserProfileStore.class, UserProfileDao.getRequiredConverters());
    // For SubscriptionStore, the list comes from emptyClassList() instead of
    // getRequiredConverters().
    _typeConvertersMap.put(SubscriptionStore.class, UserSubscriptionDao_Impl.emptyClassList());
    _typeConvertersMap.put(ScheduledReadingDao.class, ScheduledReadingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceProvider.class, PreferenceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MultimediaDao.class, MultimediaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserLocationDao.class, UserLocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceDao.class, SettingsDaoImpl.getRequiredConverters());
    // For UserPreferenceDao, the list comes from getDependencies() on UserPreferenceDao2, the
    // class that getUserDao() creates.
    _typeConvertersMap.put(UserPreferenceDao.class, UserPreferenceDao2.getDependencies());
    _typeConvertersMap.put(BookSubscriptionDao.class, BookSubscriptionDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * The autoMigrationSpecs argument is not read.
   */
  @Override
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // Arrays.asList over an empty array gives an empty fixed-size list, so callers cannot add to
    // it.
    return Arrays.asList(new Migration[0]);
  }

  /**
   * No spec classes are required, which matches the empty list returned by getAutoMigrations().
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> __autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // A new empty mutable set is returned on each call.
    return __autoMigrationSpecsSet;
  }

  // DAO instances below are created lazily with double-checked locking.
  @Override
  public BookShelfDao annotationDao() {
    // Fast path: once the field is set, every call returns it without taking the lock.
    if (bookshelfDao != null) {
      return bookshelfDao;
    } else {
      // Locks on this database object, the same monitor every getter below uses, so building one
      // DAO briefly holds up first calls to the others.
      synchronized(this) {
        // Checked again under the lock because another thread may have filled the field between
        // the unlocked read and taking the lock. Without this check, two BookShelfDaoImpl objects
        // could be built.
        if(bookshelfDao == null) {
          // The DAO receives this database, so its queries run through this instance and the
          // helper from createOpenHelper().
          bookshelfDao = new BookShelfDaoImpl(this);
        }
        // Returned while still holding the lock, where the field is known to be non-null.
        return bookshelfDao;
      }
    }
  }

  @Override
  public UserProfileStore getMultimediaDao() {
    if (downloadCapDao != null) {
      return downloadCapDao;
    } else {
      // When two threads make the first call together, only the one that takes the lock first
      // builds a UserProfileDao, and the other gets that same object.
      synchronized(this) {
        if(downloadCapDao == null) {
          downloadCapDao = new UserProfileDao(this);
        }
        return downloadCapDao;
      }
    }
  }

  @Override
  public SubscriptionStore getChannelDao() {
    if (userSubscriptionDao != null) {
      return userSubscriptionDao;
    } else {
      // After the first call returns, getChannelDao() hands every caller the same
      // SubscriptionStore for the life of this database object.
      synchronized(this) {
        if(userSubscriptionDao == null) {
          userSubscriptionDao = new UserSubscriptionDao_Impl(this);
        }
        return userSubscriptionDao;
      }
    }
  }

  @Override
  public ScheduledReadingDao getPreferenceDao() {
    if (userProfileNewDao != null) {
      return userProfileNewDao;
    } else {
      // The ScheduledReadingDaoImpl is constructed while the lock is held, so its constructor runs
      // only once even under concurrent first calls.
      synchronized(this) {
        if(userProfileNewDao == null) {
          userProfileNewDao = new ScheduledReadingDaoImpl(this);
        }
        return userProfileNewDao;
      }
    }
  }

  @Override
  public PreferenceProvider noteDao() {
    if (bookSubscriptionDao != null) {
      return bookSubscriptionDao;
    } else {
      // noteDao() follows the same lazy pattern and returns the PreferenceDaoImpl behind the
      // PreferenceProvider type.
      synchronized(this) {
        if(bookSubscriptionDao == null) {
          bookSubscriptionDao = new PreferenceDaoImpl(this);
        }
        return bookSubscriptionDao;
      }
    }
  }

  @Override
  public MultimediaDao getBookShelfDao() {
    if (multimediaDao != null) {
      return multimediaDao;
    } else {
      // getBookShelfDao() builds its MultimediaDaoImpl only on first use, so a database that never
      // calls it never creates one.
      synchronized(this) {
        if(multimediaDao == null) {
          multimediaDao = new MultimediaDaoImpl(this);
        }
        return multimediaDao;
      }
    }
  }

  @Override
  public UserLocationDao getSubscriptionDao() {
    if (userLocationDao != null) {
      return userLocationDao;
    } else {
      // The UserLocationDaoImpl built here is kept until this database object is discarded.
      synchronized(this) {
        if(userLocationDao == null) {
          userLocationDao = new UserLocationDaoImpl(this);
        }
        return userLocationDao;
      }
    }
  }

  @Override
  public UserPreferenceDao getUserDao() {
    if (userPreferenceDao != null) {
      return userPreferenceDao;
    } else {
      // Callers see only the UserPreferenceDao type, while the object stored is a
      // UserPreferenceDao2.
      synchronized(this) {
        if(userPreferenceDao == null) {
          userPreferenceDao = new UserPreferenceDao2(this);
        }
        return userPreferenceDao;
      }
    }
  }

  @Override
  public BookSubscriptionDao getBookmarkDao() {
    if (userProfileDao != null) {
      return userProfileDao;
    } else {
      // getBookmarkDao() shares the lock with the eight other getters and returns the cached
      // BookSubscriptionDaoImpl on every later call.
      synchronized(this) {
        if(userProfileDao == null) {
          userProfileDao = new BookSubscriptionDaoImpl(this);
        }
        return userProfileDao;
      }
    }
  }
}
