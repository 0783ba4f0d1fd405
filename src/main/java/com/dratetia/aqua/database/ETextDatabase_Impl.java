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

import r5.q_2;
import r5.y_2;

import v5.g_2;
import v5.h_2;

/**
 * Defines the twelve tables of ETextDatabase through the callback built in i(). It hands out one
 * DAO instance per interface, created on first request and kept for the life of this object.
 */
public final class ETextDatabase_Impl extends ETextDatabase {
  /**
   * Each DAO field is volatile so that the unlocked read in its getter never sees a reference to
   * an object another thread has not finished constructing. Field names do not always match the
   * type they hold; the getters below show which implementation lands in each field.
   */
  private volatile BookShelfDao bookshelfDao;

  private volatile UserProfileStore downloadCapDao;

  private volatile SubscriptionStore userSubscriptionDao;

  private volatile ScheduledReadingDao userProfileNewDao;

  private volatile PreferenceProvider bookSubscriptionDao;

  private volatile MultimediaDao multimediaDao;

  private volatile UserLocationDao userLocationDao;

  private volatile UserPreferenceDao userPreferenceDao;

  private volatile BookSubscriptionDao userProfileDao;

  /**
   * Each call builds a new callback and a new helper; nothing is cached here.
   */
  @Override
  protected h_2 i(final r5.h_2 configuration) {
    // The identity string that a() writes into room_master_table is the same literal as the first
    // string passed at the end of this constructor call. The two appear in both places and match.
    final y_2 _openCallback = new y_2(configuration, new y_2.b_2(27) {
      // Every table is created with IF NOT EXISTS, so a table that already exists keeps its
      // current layout. Only g() compares that layout with the one written here.
      @Override
      public void a(final g_2 db) {
        // g() expects a matching layout for each table created here. A column added to a CREATE
        // statement needs the same entry in that table's map in g(). For bookshelfnew, id is the
        // only primary key column, and only id, bookId and resBookId are NOT NULL.
        db.A("CREATE TABLE IF NOT EXISTS `bookshelfnew` (`id` TEXT NOT NULL, `bookId` TEXT NOT NULL, `resBookId` TEXT NOT NULL, `courseId` TEXT, `title` TEXT, `role` TEXT, `startDate` TEXT, `endDate` TEXT, `author` TEXT, `code` TEXT, `organizationId` TEXT, `isBookDownloaded` INTEGER, `filePath` TEXT, `isBookSyncInProgress` INTEGER, `downloading` INTEGER, `userIdentity` TEXT, `bookUri` TEXT, `courseType` TEXT, `subscriptionType` TEXT, `coverImageUrl` TEXT, `toc` TEXT, `tocChapter` TEXT, `isbn` TEXT, `indexId` TEXT, `lastAccessTime` INTEGER, `lastDownloadTime` INTEGER, `isActive` INTEGER, `customCourseName` TEXT, `businessModelCode` TEXT, `audioBookSupported` TEXT, `courseStartDate` TEXT, `courseEndDate` TEXT, `contentType` TEXT, `userId` TEXT, `isExtraContentInitiated` INTEGER, `entitlementSource` TEXT, `legacyBookId` TEXT, `legacyProductId` TEXT, `socialSupported` INTEGER, `syleVik` INTEGER, `isERPITitle` INTEGER, `subscriptionId` TEXT, `isArchived` INTEGER, `channelName` TEXT, `channelId` TEXT, `isBrisaBexSupported` TEXT, `isAIChannelTopicsSupported` TEXT, `isBrisaBexEnabled` INTEGER, `channel_mapping_type` TEXT, `basePath` TEXT, PRIMARY KEY(`id`))");
        db.A("CREATE TABLE IF NOT EXISTS `user_profile` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `idpName` TEXT, `userName` TEXT, `institutionName` TEXT, `email` TEXT, `userType` TEXT, `loginAttemptCount` INTEGER, `canLaunchCourseFlag` INTEGER, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `subscriptionId` TEXT, `status` TEXT, `isMojoUser` INTEGER, `isDeemedUser` INTEGER, `isInternalUser` INTEGER, PRIMARY KEY(`identityId`))");
        db.A("CREATE TABLE IF NOT EXISTS `scheduledReading` (`courseId` TEXT NOT NULL, `scheduledReadingContent` TEXT, `scheduledNotifications` TEXT, PRIMARY KEY(`courseId`))");
        db.A("CREATE TABLE IF NOT EXISTS `preference` (`userIdentity` TEXT NOT NULL, `notificationOnOff` INTEGER, `notificationAlertOne` INTEGER, `notificationAlertTwo` INTEGER, `downloadOverCellular` INTEGER, PRIMARY KEY(`userIdentity`))");
        // id is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns it when a row is inserted
        // with a null id and never reuses the id of a deleted row. multimedia_url and
        // book_subscription declare id the same way.
        db.A("CREATE TABLE IF NOT EXISTS `multimedia` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `chapterId` TEXT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `title` TEXT NOT NULL, `type` INTEGER NOT NULL, `count` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `pageList` TEXT)");
        db.A("CREATE TABLE IF NOT EXISTS `multimedia_url` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `courseId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `chapterId` TEXT NOT NULL, `url` TEXT NOT NULL, `page` TEXT NOT NULL, `isDownloaded` INTEGER NOT NULL)");
        db.A("CREATE TABLE IF NOT EXISTS `userlocation` (`id` TEXT NOT NULL, `lastActivity` TEXT, `bookId` TEXT, `updatedTime` INTEGER, `locations` TEXT, PRIMARY KEY(`id`))");
        db.A("CREATE TABLE IF NOT EXISTS `downloadCap` (`id` TEXT NOT NULL, `userIdentity` TEXT NOT NULL, `bookId` TEXT, `downloadedMonthYear` TEXT, PRIMARY KEY(`id`))");
        db.A("CREATE TABLE IF NOT EXISTS `userpreference` (`bookId` TEXT NOT NULL, `userId` TEXT, `serverUpdatedTime` INTEGER, `contentSelector` TEXT, `audioBook` TEXT, PRIMARY KEY(`bookId`))");
        db.A("CREATE TABLE IF NOT EXISTS `user_profile_new` (`identityId` TEXT NOT NULL, `firstName` TEXT, `lastName` TEXT, `userName` TEXT, `email` TEXT, `isInternalUser` INTEGER, `isSocialUser` INTEGER, `hasChannelsAccess` INTEGER, PRIMARY KEY(`identityId`))");
        db.A("CREATE TABLE IF NOT EXISTS `user_subscription` (`subscriptionId` TEXT NOT NULL, `userId` TEXT, `entitlementLevel` TEXT, `entitlementTier` TEXT, `subscriptionType` TEXT, `startDate` TEXT, `endDate` TEXT, `subscriptionStatus` TEXT, `productModelId` TEXT, `subscriptionSource` TEXT, PRIMARY KEY(`subscriptionId`))");
        db.A("CREATE TABLE IF NOT EXISTS `book_subscription` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `subscriptionId` TEXT NOT NULL, `bookId` TEXT NOT NULL, `isDialogShown` INTEGER)");
        // INSERT OR REPLACE against a fixed id keeps room_master_table at one row. Running this
        // again overwrites the stored identity string instead of adding a second row.
        db.A("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.A("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '22198592c52b6146e052fd6511d1a71e')");
      }

      // Drops all twelve tables, losing their rows, and only then calls b on each entry of h.
      // Those entries therefore see db without these tables.
      @Override
      public void b(final g_2 db) {
        // IF EXISTS keeps a missing table from raising an error and stopping the remaining drops.
        db.A("DROP TABLE IF EXISTS `bookshelfnew`");
        db.A("DROP TABLE IF EXISTS `user_profile`");
        db.A("DROP TABLE IF EXISTS `scheduledReading`");
        db.A("DROP TABLE IF EXISTS `preference`");
        db.A("DROP TABLE IF EXISTS `multimedia`");
        db.A("DROP TABLE IF EXISTS `multimedia_url`");
        db.A("DROP TABLE IF EXISTS `userlocation`");
        db.A("DROP TABLE IF EXISTS `downloadCap`");
        db.A("DROP TABLE IF EXISTS `userpreference`");
        db.A("DROP TABLE IF EXISTS `user_profile_new`");
        db.A("DROP TABLE IF EXISTS `user_subscription`");
        db.A("DROP TABLE IF EXISTS `book_subscription`");
        // h may be null, and then no entry is called. The same check guards the loops in c() and
        // d().
        if (ETextDatabase_Impl.this.h != null) {
          // The size is read once before the loop, so entries added to h while it runs are not
          // visited.
          final int _size = ETextDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ETextDatabase_Impl.this.h.get(_i).b(db);
          }
        }
      }

      // Makes no schema change. It only passes db to a on each entry of h.
      @Override
      public void c(final g_2 db) {
        if (ETextDatabase_Impl.this.h != null) {
          final int _size = ETextDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ETextDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      // Stores db in a before x runs and before any entry of h is called, so all of them find it
      // already set.
      @Override
      public void d(final g_2 db) {
        ETextDatabase_Impl.this.a = db;
        x(db);
        if (ETextDatabase_Impl.this.h != null) {
          final int _size = ETextDatabase_Impl.this.h.size();
          for (int _i = 0; _i < _size; _i++) {
            ETextDatabase_Impl.this.h.get(_i).c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        t5.b_2.b(db);
      }

      // Compares each expected table layout with the one found in the database.
      @Override
      public y_2.c_2 g(final g_2 db) {
        // The capacity of 50 equals the number of bookshelfnew columns put below. Each later map
        // is sized the same way: 18, 3, 5, 9, 7, 5, 4, 5, 8, 10 and 4.
        final HashMap<String, t5.e_2.a_2> _columnsBookshelfnew = new HashMap<String, t5.e_2.a_2>(50);
        // The arguments follow the CREATE statement in a(). true marks a NOT NULL column, and 1
        // marks the primary key column while 0 marks any other. Here id is both; bookId and
        // resBookId are NOT NULL only.
        _columnsBookshelfnew.put("id", new t5.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsBookshelfnew.put("bookId", new t5.e_2.a_2("bookId", "TEXT", true, 0, null, 1));
        _columnsBookshelfnew.put("resBookId", new t5.e_2.a_2("resBookId", "TEXT", true, 0, null, 1));
        _columnsBookshelfnew.put("courseId", new t5.e_2.a_2("courseId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("title", new t5.e_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("role", new t5.e_2.a_2("role", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("startDate", new t5.e_2.a_2("startDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("endDate", new t5.e_2.a_2("endDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("author", new t5.e_2.a_2("author", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("code", new t5.e_2.a_2("code", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("organizationId", new t5.e_2.a_2("organizationId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBookDownloaded", new t5.e_2.a_2("isBookDownloaded", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("filePath", new t5.e_2.a_2("filePath", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBookSyncInProgress", new t5.e_2.a_2("isBookSyncInProgress", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("downloading", new t5.e_2.a_2("downloading", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("userIdentity", new t5.e_2.a_2("userIdentity", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("bookUri", new t5.e_2.a_2("bookUri", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseType", new t5.e_2.a_2("courseType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("subscriptionType", new t5.e_2.a_2("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("coverImageUrl", new t5.e_2.a_2("coverImageUrl", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("toc", new t5.e_2.a_2("toc", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("tocChapter", new t5.e_2.a_2("tocChapter", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isbn", new t5.e_2.a_2("isbn", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("indexId", new t5.e_2.a_2("indexId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("lastAccessTime", new t5.e_2.a_2("lastAccessTime", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("lastDownloadTime", new t5.e_2.a_2("lastDownloadTime", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("isActive", new t5.e_2.a_2("isActive", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("customCourseName", new t5.e_2.a_2("customCourseName", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("businessModelCode", new t5.e_2.a_2("businessModelCode", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("audioBookSupported", new t5.e_2.a_2("audioBookSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseStartDate", new t5.e_2.a_2("courseStartDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("courseEndDate", new t5.e_2.a_2("courseEndDate", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("contentType", new t5.e_2.a_2("contentType", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("userId", new t5.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isExtraContentInitiated", new t5.e_2.a_2("isExtraContentInitiated", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("entitlementSource", new t5.e_2.a_2("entitlementSource", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("legacyBookId", new t5.e_2.a_2("legacyBookId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("legacyProductId", new t5.e_2.a_2("legacyProductId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("socialSupported", new t5.e_2.a_2("socialSupported", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("syleVik", new t5.e_2.a_2("syleVik", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("isERPITitle", new t5.e_2.a_2("isERPITitle", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("subscriptionId", new t5.e_2.a_2("subscriptionId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isArchived", new t5.e_2.a_2("isArchived", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("channelName", new t5.e_2.a_2("channelName", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("channelId", new t5.e_2.a_2("channelId", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBrisaBexSupported", new t5.e_2.a_2("isBrisaBexSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isAIChannelTopicsSupported", new t5.e_2.a_2("isAIChannelTopicsSupported", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("isBrisaBexEnabled", new t5.e_2.a_2("isBrisaBexEnabled", "INTEGER", false, 0, null, 1));
        _columnsBookshelfnew.put("channel_mapping_type", new t5.e_2.a_2("channel_mapping_type", "TEXT", false, 0, null, 1));
        _columnsBookshelfnew.put("basePath", new t5.e_2.a_2("basePath", "TEXT", false, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign keys or indices.
        // The same holds for every table checked below.
        final HashSet<t5.e_2.c_2> _foreignKeysBookshelfnew = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesBookshelfnew = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoBookshelfnew = new t5.e_2("bookshelfnew", _columnsBookshelfnew, _foreignKeysBookshelfnew, _indicesBookshelfnew);
        // Reads the layout of bookshelfnew as it stands in db, for comparison with the expected
        // one.
        final t5.e_2 _existingBookshelfnew = t5.e_2.a(db, "bookshelfnew");
        // The first table that differs ends the check, and the tables after it are not compared.
        // The message names the table, its entity class, and both the expected and found layouts.
        if (!_infoBookshelfnew.equals(_existingBookshelfnew)) {
          return new y_2.c_2(false, "bookshelfnew(com.dratetia.aqua.bookShelf.model.BookShelfEntity).\n"
                  + " Expected:\n" + _infoBookshelfnew + "\n"
                  + " Found:\n" + _existingBookshelfnew);
        }
        final HashMap<String, t5.e_2.a_2> _columnsUserProfile = new HashMap<String, t5.e_2.a_2>(18);
        _columnsUserProfile.put("identityId", new t5.e_2.a_2("identityId", "TEXT", true, 1, null, 1));
        _columnsUserProfile.put("firstName", new t5.e_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("lastName", new t5.e_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("idpName", new t5.e_2.a_2("idpName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("userName", new t5.e_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("institutionName", new t5.e_2.a_2("institutionName", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("email", new t5.e_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("userType", new t5.e_2.a_2("userType", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("loginAttemptCount", new t5.e_2.a_2("loginAttemptCount", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("canLaunchCourseFlag", new t5.e_2.a_2("canLaunchCourseFlag", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("entitlementLevel", new t5.e_2.a_2("entitlementLevel", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("entitlementTier", new t5.e_2.a_2("entitlementTier", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("subscriptionType", new t5.e_2.a_2("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("subscriptionId", new t5.e_2.a_2("subscriptionId", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("status", new t5.e_2.a_2("status", "TEXT", false, 0, null, 1));
        _columnsUserProfile.put("isMojoUser", new t5.e_2.a_2("isMojoUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("isDeemedUser", new t5.e_2.a_2("isDeemedUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfile.put("isInternalUser", new t5.e_2.a_2("isInternalUser", "INTEGER", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysUserProfile = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesUserProfile = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoUserProfile = new t5.e_2("user_profile", _columnsUserProfile, _foreignKeysUserProfile, _indicesUserProfile);
        final t5.e_2 _existingUserProfile = t5.e_2.a(db, "user_profile");
        if (!_infoUserProfile.equals(_existingUserProfile)) {
          return new y_2.c_2(false, "user_profile(com.dratetia.aqua.auth.model.UserProfileEntity).\n"
                  + " Expected:\n" + _infoUserProfile + "\n"
                  + " Found:\n" + _existingUserProfile);
        }
        final HashMap<String, t5.e_2.a_2> _columnsScheduledReading = new HashMap<String, t5.e_2.a_2>(3);
        _columnsScheduledReading.put("courseId", new t5.e_2.a_2("courseId", "TEXT", true, 1, null, 1));
        _columnsScheduledReading.put("scheduledReadingContent", new t5.e_2.a_2("scheduledReadingContent", "TEXT", false, 0, null, 1));
        _columnsScheduledReading.put("scheduledNotifications", new t5.e_2.a_2("scheduledNotifications", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysScheduledReading = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesScheduledReading = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoScheduledReading = new t5.e_2("scheduledReading", _columnsScheduledReading, _foreignKeysScheduledReading, _indicesScheduledReading);
        final t5.e_2 _existingScheduledReading = t5.e_2.a(db, "scheduledReading");
        if (!_infoScheduledReading.equals(_existingScheduledReading)) {
          return new y_2.c_2(false, "scheduledReading(com.dratetia.aqua.scheduledreading.model.ScheduledReadingEntity).\n"
                  + " Expected:\n" + _infoScheduledReading + "\n"
                  + " Found:\n" + _existingScheduledReading);
        }
        final HashMap<String, t5.e_2.a_2> _columnsPreference = new HashMap<String, t5.e_2.a_2>(5);
        _columnsPreference.put("userIdentity", new t5.e_2.a_2("userIdentity", "TEXT", true, 1, null, 1));
        _columnsPreference.put("notificationOnOff", new t5.e_2.a_2("notificationOnOff", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("notificationAlertOne", new t5.e_2.a_2("notificationAlertOne", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("notificationAlertTwo", new t5.e_2.a_2("notificationAlertTwo", "INTEGER", false, 0, null, 1));
        _columnsPreference.put("downloadOverCellular", new t5.e_2.a_2("downloadOverCellular", "INTEGER", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysPreference = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesPreference = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoPreference = new t5.e_2("preference", _columnsPreference, _foreignKeysPreference, _indicesPreference);
        final t5.e_2 _existingPreference = t5.e_2.a(db, "preference");
        if (!_infoPreference.equals(_existingPreference)) {
          return new y_2.c_2(false, "preference(com.dratetia.aqua.settings.model.PreferenceEntity).\n"
                  + " Expected:\n" + _infoPreference + "\n"
                  + " Found:\n" + _existingPreference);
        }
        final HashMap<String, t5.e_2.a_2> _columnsMultimedia = new HashMap<String, t5.e_2.a_2>(9);
        // Here the primary key is the INTEGER id, so its entry carries INTEGER and 1. Every other
        // column is NOT NULL except pageList, matching the CREATE statement.
        _columnsMultimedia.put("id", new t5.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMultimedia.put("chapterId", new t5.e_2.a_2("chapterId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("courseId", new t5.e_2.a_2("courseId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("bookId", new t5.e_2.a_2("bookId", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("title", new t5.e_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsMultimedia.put("type", new t5.e_2.a_2("type", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("count", new t5.e_2.a_2("count", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("downloadStatus", new t5.e_2.a_2("downloadStatus", "INTEGER", true, 0, null, 1));
        _columnsMultimedia.put("pageList", new t5.e_2.a_2("pageList", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysMultimedia = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesMultimedia = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoMultimedia = new t5.e_2("multimedia", _columnsMultimedia, _foreignKeysMultimedia, _indicesMultimedia);
        final t5.e_2 _existingMultimedia = t5.e_2.a(db, "multimedia");
        if (!_infoMultimedia.equals(_existingMultimedia)) {
          return new y_2.c_2(false, "multimedia(com.dratetia.aqua.bookShelf.model.MultimediaEntity).\n"
                  + " Expected:\n" + _infoMultimedia + "\n"
                  + " Found:\n" + _existingMultimedia);
        }
        final HashMap<String, t5.e_2.a_2> _columnsMultimediaUrl = new HashMap<String, t5.e_2.a_2>(7);
        _columnsMultimediaUrl.put("id", new t5.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsMultimediaUrl.put("courseId", new t5.e_2.a_2("courseId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("bookId", new t5.e_2.a_2("bookId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("chapterId", new t5.e_2.a_2("chapterId", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("url", new t5.e_2.a_2("url", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("page", new t5.e_2.a_2("page", "TEXT", true, 0, null, 1));
        _columnsMultimediaUrl.put("isDownloaded", new t5.e_2.a_2("isDownloaded", "INTEGER", true, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysMultimediaUrl = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesMultimediaUrl = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoMultimediaUrl = new t5.e_2("multimedia_url", _columnsMultimediaUrl, _foreignKeysMultimediaUrl, _indicesMultimediaUrl);
        final t5.e_2 _existingMultimediaUrl = t5.e_2.a(db, "multimedia_url");
        if (!_infoMultimediaUrl.equals(_existingMultimediaUrl)) {
          return new y_2.c_2(false, "multimedia_url(com.dratetia.aqua.bookShelf.model.MultimediaUrlsEntity).\n"
                  + " Expected:\n" + _infoMultimediaUrl + "\n"
                  + " Found:\n" + _existingMultimediaUrl);
        }
        final HashMap<String, t5.e_2.a_2> _columnsUserLocation = new HashMap<String, t5.e_2.a_2>(5);
        _columnsUserLocation.put("id", new t5.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsUserLocation.put("lastActivity", new t5.e_2.a_2("lastActivity", "TEXT", false, 0, null, 1));
        _columnsUserLocation.put("bookId", new t5.e_2.a_2("bookId", "TEXT", false, 0, null, 1));
        _columnsUserLocation.put("updatedTime", new t5.e_2.a_2("updatedTime", "INTEGER", false, 0, null, 1));
        _columnsUserLocation.put("locations", new t5.e_2.a_2("locations", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysUserLocation = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesUserLocation = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoUserLocation = new t5.e_2("userlocation", _columnsUserLocation, _foreignKeysUserLocation, _indicesUserLocation);
        final t5.e_2 _existingUserLocation = t5.e_2.a(db, "userlocation");
        if (!_infoUserLocation.equals(_existingUserLocation)) {
          return new y_2.c_2(false, "userlocation(com.dratetia.aqua.bookShelf.model.UserLocationEntity).\n"
                  + " Expected:\n" + _infoUserLocation + "\n"
                  + " Found:\n" + _existingUserLocation);
        }
        // downloadCap requires userIdentity as well as its primary key id, while bookId and
        // downloadedMonthYear may be null.
        final HashMap<String, t5.e_2.a_2> _columnsDownloadCap = new HashMap<String, t5.e_2.a_2>(4);
        _columnsDownloadCap.put("id", new t5.e_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsDownloadCap.put("userIdentity", new t5.e_2.a_2("userIdentity", "TEXT", true, 0, null, 1));
        _columnsDownloadCap.put("bookId", new t5.e_2.a_2("bookId", "TEXT", false, 0, null, 1));
        _columnsDownloadCap.put("downloadedMonthYear", new t5.e_2.a_2("downloadedMonthYear", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysDownloadCap = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesDownloadCap = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoDownloadCap = new t5.e_2("downloadCap", _columnsDownloadCap, _foreignKeysDownloadCap, _indicesDownloadCap);
        final t5.e_2 _existingDownloadCap = t5.e_2.a(db, "downloadCap");
        if (!_infoDownloadCap.equals(_existingDownloadCap)) {
          return new y_2.c_2(false, "downloadCap(com.dratetia.aqua.bookShelf.model.DownloadCapEntity).\n"
                  + " Expected:\n" + _infoDownloadCap + "\n"
                  + " Found:\n" + _existingDownloadCap);
        }
        final HashMap<String, t5.e_2.a_2> _columnsUserPreference = new HashMap<String, t5.e_2.a_2>(5);
        _columnsUserPreference.put("bookId", new t5.e_2.a_2("bookId", "TEXT", true, 1, null, 1));
        _columnsUserPreference.put("userId", new t5.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsUserPreference.put("serverUpdatedTime", new t5.e_2.a_2("serverUpdatedTime", "INTEGER", false, 0, null, 1));
        _columnsUserPreference.put("contentSelector", new t5.e_2.a_2("contentSelector", "TEXT", false, 0, null, 1));
        _columnsUserPreference.put("audioBook", new t5.e_2.a_2("audioBook", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysUserPreference = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesUserPreference = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoUserPreference = new t5.e_2("userpreference", _columnsUserPreference, _foreignKeysUserPreference, _indicesUserPreference);
        final t5.e_2 _existingUserPreference = t5.e_2.a(db, "userpreference");
        if (!_infoUserPreference.equals(_existingUserPreference)) {
          return new y_2.c_2(false, "userpreference(com.dratetia.aqua.bookShelf.model.UserPreferenceEntity).\n"
                  + " Expected:\n" + _infoUserPreference + "\n"
                  + " Found:\n" + _existingUserPreference);
        }
        final HashMap<String, t5.e_2.a_2> _columnsUserProfileNew = new HashMap<String, t5.e_2.a_2>(8);
        _columnsUserProfileNew.put("identityId", new t5.e_2.a_2("identityId", "TEXT", true, 1, null, 1));
        _columnsUserProfileNew.put("firstName", new t5.e_2.a_2("firstName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("lastName", new t5.e_2.a_2("lastName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("userName", new t5.e_2.a_2("userName", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("email", new t5.e_2.a_2("email", "TEXT", false, 0, null, 1));
        _columnsUserProfileNew.put("isInternalUser", new t5.e_2.a_2("isInternalUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfileNew.put("isSocialUser", new t5.e_2.a_2("isSocialUser", "INTEGER", false, 0, null, 1));
        _columnsUserProfileNew.put("hasChannelsAccess", new t5.e_2.a_2("hasChannelsAccess", "INTEGER", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysUserProfileNew = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesUserProfileNew = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoUserProfileNew = new t5.e_2("user_profile_new", _columnsUserProfileNew, _foreignKeysUserProfileNew, _indicesUserProfileNew);
        final t5.e_2 _existingUserProfileNew = t5.e_2.a(db, "user_profile_new");
        if (!_infoUserProfileNew.equals(_existingUserProfileNew)) {
          return new y_2.c_2(false, "user_profile_new(com.dratetia.aqua.auth.model.UserProfileNewEntity).\n"
                  + " Expected:\n" + _infoUserProfileNew + "\n"
                  + " Found:\n" + _existingUserProfileNew);
        }
        final HashMap<String, t5.e_2.a_2> _columnsUserSubscription = new HashMap<String, t5.e_2.a_2>(10);
        _columnsUserSubscription.put("subscriptionId", new t5.e_2.a_2("subscriptionId", "TEXT", true, 1, null, 1));
        _columnsUserSubscription.put("userId", new t5.e_2.a_2("userId", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("entitlementLevel", new t5.e_2.a_2("entitlementLevel", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("entitlementTier", new t5.e_2.a_2("entitlementTier", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionType", new t5.e_2.a_2("subscriptionType", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("startDate", new t5.e_2.a_2("startDate", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("endDate", new t5.e_2.a_2("endDate", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionStatus", new t5.e_2.a_2("subscriptionStatus", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("productModelId", new t5.e_2.a_2("productModelId", "TEXT", false, 0, null, 1));
        _columnsUserSubscription.put("subscriptionSource", new t5.e_2.a_2("subscriptionSource", "TEXT", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysUserSubscription = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesUserSubscription = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoUserSubscription = new t5.e_2("user_subscription", _columnsUserSubscription, _foreignKeysUserSubscription, _indicesUserSubscription);
        final t5.e_2 _existingUserSubscription = t5.e_2.a(db, "user_subscription");
        if (!_infoUserSubscription.equals(_existingUserSubscription)) {
          return new y_2.c_2(false, "user_subscription(com.dratetia.aqua.auth.model.UserSubscriptionEntity).\n"
                  + " Expected:\n" + _infoUserSubscription + "\n"
                  + " Found:\n" + _existingUserSubscription);
        }
        final HashMap<String, t5.e_2.a_2> _columnsBookSubscription = new HashMap<String, t5.e_2.a_2>(4);
        _columnsBookSubscription.put("id", new t5.e_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsBookSubscription.put("subscriptionId", new t5.e_2.a_2("subscriptionId", "TEXT", true, 0, null, 1));
        _columnsBookSubscription.put("bookId", new t5.e_2.a_2("bookId", "TEXT", true, 0, null, 1));
        _columnsBookSubscription.put("isDialogShown", new t5.e_2.a_2("isDialogShown", "INTEGER", false, 0, null, 1));
        final HashSet<t5.e_2.c_2> _foreignKeysBookSubscription = new HashSet<t5.e_2.c_2>(0);
        final HashSet<t5.e_2.e_3> _indicesBookSubscription = new HashSet<t5.e_2.e_3>(0);
        final t5.e_2 _infoBookSubscription = new t5.e_2("book_subscription", _columnsBookSubscription, _foreignKeysBookSubscription, _indicesBookSubscription);
        final t5.e_2 _existingBookSubscription = t5.e_2.a(db, "book_subscription");
        if (!_infoBookSubscription.equals(_existingBookSubscription)) {
          return new y_2.c_2(false, "book_subscription(com.dratetia.aqua.bookShelf.model.BookSubscriptionEntity).\n"
                  + " Expected:\n" + _infoBookSubscription + "\n"
                  + " Found:\n" + _existingBookSubscription);
        }
        // Reached only when all twelve tables matched their expected layouts.
        return new y_2.c_2(true, null);
      }
    }, "22198592c52b6146e052fd6511d1a71e", "b3a443c11e48b87103d456bc84113692");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a).c(configuration.b).b(_openCallback).a();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected q_2 h() {
    // No shadow tables or views are declared, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same twelve table names, in the same order, as those created in a() and
    // dropped in b().
    return new q_2(this, _shadowTablesMap, _viewTables, "bookshelfnew","user_profile","scheduledReading","preference","multimedia","multimedia_url","userlocation","downloadCap","userpreference","user_profile_new","user_subscription","book_subscription");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> r() {
    // Each DAO interface is paired with the class list returned by a static method of its
    // implementation.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(BookShelfDao.class, BookShelfDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserProfileStore.class, UserProfileDao.getRequiredConverters());
    // SubscriptionStore and UserPreferenceDao take their lists from emptyClassList and
    // getDependencies, not from getRequiredConverters like the rest.
    _typeConvertersMap.put(SubscriptionStore.class, UserSubscriptionDao_Impl.emptyClassList());
    _typeConvertersMap.put(ScheduledReadingDao.class, ScheduledReadingDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceProvider.class, PreferenceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MultimediaDao.class, MultimediaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserLocationDao.class, UserLocationDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PreferenceDao.class, SettingsDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserPreferenceDao.class, UserPreferenceDao2.getDependencies());
    _typeConvertersMap.put(BookSubscriptionDao.class, BookSubscriptionDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * Always returns an empty list; autoMigrationSpecs is not read.
   */
  @Override
  public List<s5.a_2> k(@NonNull final Map<Class<Object>, Object> autoMigrationSpecs) {
    return Arrays.asList(new s5.a_2[0]);
  }

  /**
   * Always returns a new, empty set.
   */
  @Override
  public Set<Class<Object>> q() {
    final HashSet<Class<Object>> __autoMigrationSpecsSet = new HashSet<Class<Object>>();
    return __autoMigrationSpecsSet;
  }

  // DAO instances below are created lazily with double-checked locking.
  @Override
  public BookShelfDao getAnnotationDao() {
    // Returns the BookShelfDaoImpl cached in bookshelfDao. The second null check inside the lock
    // stops two threads that both saw null from each building an instance.
    if (bookshelfDao != null) {
      return bookshelfDao;
    } else {
      // All nine getters lock on this, so first calls to different getters wait on one another.
      // Once a field is set, later calls return it without taking the lock.
      synchronized(this) {
        if(bookshelfDao == null) {
          bookshelfDao = new BookShelfDaoImpl(this);
        }
        return bookshelfDao;
      }
    }
  }

  /**
   * Returns the UserProfileDao cached in downloadCapDao, built once per database object.
   */
  @Override
  public UserProfileStore getMultimediaDao() {
    if (downloadCapDao != null) {
      return downloadCapDao;
    } else {
      synchronized(this) {
        if(downloadCapDao == null) {
          downloadCapDao = new UserProfileDao(this);
        }
        return downloadCapDao;
      }
    }
  }

  /**
   * Returns the UserSubscriptionDao_Impl cached in userSubscriptionDao.
   */
  @Override
  public SubscriptionStore getChannelDao() {
    if (userSubscriptionDao != null) {
      return userSubscriptionDao;
    } else {
      synchronized(this) {
        if(userSubscriptionDao == null) {
          userSubscriptionDao = new UserSubscriptionDao_Impl(this);
        }
        return userSubscriptionDao;
      }
    }
  }

  /**
   * Returns the ScheduledReadingDaoImpl cached in userProfileNewDao.
   */
  @Override
  public ScheduledReadingDao getPreferenceDao() {
    if (userProfileNewDao != null) {
      return userProfileNewDao;
    } else {
      synchronized(this) {
        if(userProfileNewDao == null) {
          userProfileNewDao = new ScheduledReadingDaoImpl(this);
        }
        return userProfileNewDao;
      }
    }
  }

  /**
   * Returns the PreferenceDaoImpl cached in bookSubscriptionDao.
   */
  @Override
  public PreferenceProvider getNoteDao() {
    if (bookSubscriptionDao != null) {
      return bookSubscriptionDao;
    } else {
      synchronized(this) {
        if(bookSubscriptionDao == null) {
          bookSubscriptionDao = new PreferenceDaoImpl(this);
        }
        return bookSubscriptionDao;
      }
    }
  }

  /**
   * Returns the MultimediaDaoImpl cached in multimediaDao.
   */
  @Override
  public MultimediaDao getBookShelfDao() {
    if (multimediaDao != null) {
      return multimediaDao;
    } else {
      synchronized(this) {
        if(multimediaDao == null) {
          multimediaDao = new MultimediaDaoImpl(this);
        }
        return multimediaDao;
      }
    }
  }

  /**
   * Returns the UserLocationDaoImpl cached in userLocationDao.
   */
  @Override
  public UserLocationDao getSubscriptionDao() {
    if (userLocationDao != null) {
      return userLocationDao;
    } else {
      synchronized(this) {
        if(userLocationDao == null) {
          userLocationDao = new UserLocationDaoImpl(this);
        }
        return userLocationDao;
      }
    }
  }

  /**
   * Returns the UserPreferenceDao2 cached in userPreferenceDao.
   */
  @Override
  public UserPreferenceDao getUserDao() {
    if (userPreferenceDao != null) {
      return userPreferenceDao;
    } else {
      synchronized(this) {
        if(userPreferenceDao == null) {
          userPreferenceDao = new UserPreferenceDao2(this);
        }
        return userPreferenceDao;
      }
    }
  }

  /**
   * Returns the BookSubscriptionDaoImpl cached in userProfileDao.
   */
  @Override
  public BookSubscriptionDao getBookmarkDao() {
    if (userProfileDao != null) {
      return userProfileDao;
    } else {
      synchronized(this) {
        if(userProfileDao == null) {
          userProfileDao = new BookSubscriptionDaoImpl(this);
        }
        return userProfileDao;
      }
    }
  }
}
