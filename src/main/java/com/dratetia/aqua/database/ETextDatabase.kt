/*
 * Opens the app's single Room database file and carries older stored schemas forward through a
 * chain of hand-written migrations. Callers reach it through getInstance, which builds one shared
 * instance under a lock and records the application context. The migrations and the open callback
 * later use that context for file deletion, logout and shared preferences. When the file is first
 * opened, Room applies the Migration objects in sequence by their start and end versions, then the
 * open callback drops old tables and deletes local files. Because appContext is lateinit,
 * getInstance must run before anything that opens the database.
 */
package com.dratetia.aqua.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import account.UserProfileStore
import account.SubscriptionStore
import app.audiobook.AudioBookManager
import app.auth.config.AuthenticationHelper
import app.dao.book.BookShelfDao
import app.dao.book.BookSubscriptionDao
import app.dao.book.MultimediaDao
import app.dao.book.UserLocationDao
import app.dao.book.UserPreferenceDao
import app.dao.profile.ScheduledReadingDao
import app.dao.subscription.PreferenceProvider
import app.notification.NotificationCanceller
import com.dratetia.aqua.utils.BookShelfUtility
import com.dratetia.aqua.utils.FileUtility
import com.dratetia.aqua.utils.SharedPreferenceUtility
import com.dratetia.aqua.utils.getOrCreateDirectory
import com.dratetia.aqua.utils.logoutUser
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.AppLogger
import java.io.File

/**
 * Room generates the concrete subclass; callers get the instance from getInstance in the companion
 * rather than constructing it.
 */
abstract class ETextDatabase : RoomDatabase() {

    /**
     * Each abstract accessor returns the DAO type in its signature, whatever the method name says;
     * Room supplies the implementations.
     */
    abstract fun getMultimediaDao(): UserProfileStore
    abstract fun getChannelDao(): SubscriptionStore

    abstract fun getBookShelfDao(): MultimediaDao

    abstract fun getPreferenceDao(): ScheduledReadingDao
    abstract fun annotationDao(): BookShelfDao
    abstract fun getBookmarkDao(): BookSubscriptionDao
    abstract fun noteDao(): PreferenceProvider
    abstract fun getUserDao(): UserPreferenceDao
    abstract fun getSubscriptionDao(): UserLocationDao

    companion object {
        /**
         * Volatile so a thread that skips the lock in getInstance still sees a fully published
         * instance written by another thread.
         */
        @Volatile
        private var instance: ETextDatabase? = null
        /**
         * Read by the migrations, the open callback and the cleanup helpers; accessing it before
         * getInstance has entered the lock throws UninitializedPropertyAccessException.
         */
        private lateinit var appContext: Context
        private val lock = Any()

        /**
         * Double-checked locking: the first read avoids the lock once the instance exists, and the
         * second read inside the lock stops two racing threads from each building a database.
         */
        fun getInstance(context: Context): ETextDatabase =
            instance ?: synchronized(lock) {
                // Set before buildDatabase, so the context is ready when Room later opens the file
                // and calls into migrations or onOpen. It is overwritten only when a caller enters
                // the lock.
                appContext = context.applicationContext
                instance ?: buildDatabase(context).also { instance = it }
            }

        /**
         * Room opens the file lazily on first access, so none of the migrations or callbacks run
         * during this call itself.
         */
        private fun buildDatabase(context: Context): ETextDatabase {
            val appContext = context.applicationContext
            // fallbackToDestructiveMigration makes Room drop and recreate all tables when the
            // stored version has no chain of migrations to the current one. allowMainThreadQueries
            // stops Room rejecting queries on the UI thread. enableMultiInstanceInvalidation sends
            // table-change notifications to other instances of this same file.
            return Room.databaseBuilder(appContext, ETextDatabase::class.java, "EText3DB.db")
                .addCallback(databaseCallback)
                .fallbackToDestructiveMigration()
                .addMigrations(
                    MIGRATION_1_2, MIGRATION_2_3, MIGRATION_3_4, MIGRATION_4_5, MIGRATION_5_6, MIGRATION_6_8,
                    MIGRATION_8_9, MIGRATION_9_10, MIGRATION_10_11, MIGRATION_11_12,
                    MIGRATION_12_13, MIGRATION_13_14, MIGRATION_14_15, MIGRATION_15_16, MIGRATION_16_17,
                    MIGRATION_17_18, MIGRATION_18_19, MIGRATION_19_20, MIGRATION_20_21, MIGRATION_21_22,
                    MIGRATION_22_23, MIGRATION_23_24,MIGRATION_24_25, MIGRATION_25_26,
                    MIGRATION_26_27
                )
                .allowMainThreadQueries()
                .enableMultiInstanceInvalidation()
                .build()
        }

        // Drops old tables and removes local files when the database is opened
        private val databaseCallback = object : RoomDatabase.Callback() {
            // Room calls this each time the connection opens, after any migrations have run. The
            // DROP IF EXISTS statements become no-ops once the tables are gone, but the file
            // deletion repeats on every open.
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
                dropLegacyTables(db)
                deleteLocalFiles(appContext)
            }
        }

        /**
         * ALTER TABLE ADD COLUMN leaves the new columns null on every existing bookshelf row.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN businessModelCode TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseStartDate TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN courseEndDate TEXT")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN contentType TEXT")
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN idpId TEXT")
            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Only downloaded rows whose courseType is exactly ETEXT1_PDF are rewritten; every
                // other bookshelf row keeps its id.
                val cursor = database.query("SELECT * from bookshelf where isBookDownloaded = 1 and courseType = 'ETEXT1_PDF'")
                if (cursor.moveToFirst()) {
                    do {
                        val bookId = cursor.getString(cursor.getColumnIndex("bookId"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        // The replacement key comes from BookShelfUtility using both the book and
                        // course ids of the current row.
                        val newId = BookShelfUtility().getId2(bookId, courseId)
                        // Matches on id = bookId, so only rows whose id still equals their bookId
                        // are changed. A row whose id already differs from its bookId is left as
                        // it is.
                        database.execSQL("UPDATE bookshelf SET id = ? WHERE id = ?", arrayOf<Any?>(newId, bookId))
                    } while (cursor.moveToNext())
                }
                // Closed only after the loop; when the query returns no rows, moveToFirst is false
                // and the loop body never runs.
                cursor.close()
            }
        }

        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get null here; MIGRATION_5_6 then fills this column.
                database.execSQL("ALTER TABLE bookshelf ADD COLUMN isExtraContentInitiated INTEGER")
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The two multimedia tables start empty; nothing is copied into them here.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS multimedia " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "chapterId TEXT NOT NULL, " +
                        "courseId TEXT NOT NULL, " +
                        "bookId TEXT NOT NULL, " +
                        "title TEXT NOT NULL, " +
                        "type INTEGER NOT NULL, " +
                        "count INTEGER NOT NULL, " +
                        "downloadStatus INTEGER NOT NULL, "+
                        "pageList TEXT)"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS multimedia_url " +
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "courseId TEXT NOT NULL, " +
                        "bookId TEXT NOT NULL, " +
                        "chapterId TEXT NOT NULL, "+
                        "url TEXT NOT NULL, "+
                        "page TEXT NOT NULL, "+
                        "isDownloaded INTEGER NOT NULL )"
                )
                // Updates every bookshelf row, so no row keeps the null that MIGRATION_4_5 gave
                // this column.
                database.execSQL("UPDATE bookshelf SET isExtraContentInitiated = 2")
            }
        }

        /**
         * Jumps from 6 straight to 8, so Room uses this path for a file stored at version 6.
         */
        private val MIGRATION_6_8: Migration = object : Migration(6, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The new table is created empty, and the old bookshelf table is dropped below
                // without any rows copied across.
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS bookshelfnew " +
                        "(id TEXT NOT NULL, " +
                        "bookId TEXT NOT NULL, " +
                        "resBookId TEXT NOT NULL, " +
                        "courseId TEXT, " +
                        "title TEXT, " +
                        "role TEXT, " +
                        "startDate TEXT, " +
                        "endDate TEXT, " +
                        "author TEXT, " +
                        "code TEXT, " +
                        "organizationId TEXT, " +
                        "isBookDownloaded INTEGER, " +
                        "filePath TEXT, " +
                        "isBookSyncInProgress INTEGER, " +
                        "downloading INTEGER, " +
                        "userIdentity TEXT, " +
                        "bookUri TEXT, " +
                        "courseType TEXT, " +
                        "subscriptionType TEXT, " +
                        "coverImageUrl TEXT, " +
                        "toc TEXT, " +
                        "tocChapter TEXT, " +
                        "isbn TEXT, " +
                        "indexId TEXT, " +
                        "lastAccessTime INTEGER, " +
                        "isActive INTEGER, " +
                        "customCourseName TEXT, " +
                        "businessModelCode TEXT, " +
                        "audioBookSupported TEXT, " +
                        "courseStartDate TEXT, " +
                        "courseEndDate TEXT, " +
                        "contentType TEXT, " +
                        "userId TEXT, " +
                        "isExtraContentInitiated INTEGER, " +
                        "entitlementSource TEXT, " +
                        "PRIMARY KEY(id))"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS userlocation " +
                        "(id TEXT NOT NULL, " +
                        "lastActivity TEXT, " +
                        "bookId TEXT, " +
                        "locations TEXT, " +
                        "PRIMARY KEY(id))"
                )
                database.execSQL(
                    "CREATE TABLE IF NOT EXISTS downloadCap " +
                        "(id TEXT NOT NULL, " +
                        "userIdentity TEXT NOT NULL, " +
                        "downloadedMonthYear TEXT, " +
                        "bookId TEXT, " +
                        "PRIMARY KEY(id))"
                )
                AppLogger.logger.tag("eText#createTable").info("TableCreated for User userLocation and downloadCap")
                // Columns are added to user_profile before deleteTableContents clears its rows, so
                // the table keeps the new shape but ends up empty.
                database.execSQL("ALTER TABLE user_profile ADD COLUMN entitlementLevel TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN entitlementTier TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN subscriptionType TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN subscriptionId TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN status TEXT")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isMojoUser INTEGER")
                AppLogger.logger.tag("eText#alterTable").info("TableAltered for User Profile")
                // Runs inside the migration; any SQL failure in it is logged and swallowed, so the
                // migration still completes.
                deleteTableContents(database)
                // Uses the context saved by getInstance, which already holds a value by the time
                // Room runs migrations.
                deleteLocalFiles(appContext)
                val authenticationHelper = AuthenticationHelper
                val validAccount = authenticationHelper.hasAccount()
                // Signs the user out after the stored data has been cleared
                if (validAccount) {
                    // Launched without waiting, so the migration returns and the database opens
                    // while logout may still be running.
                    GlobalScope.launch {
                        logoutUser(appContext)
                    }
                }
            }
        }

        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // SQLite's ALTER TABLE cannot change an existing column's constraints, so the
                // table is rebuilt under a new name to give identityId NOT NULL and PRIMARY KEY.
                database.execSQL("CREATE TABLE IF NOT EXISTS userprofile " +
                    "(identityId TEXT NOT NULL, " +
                    "firstName TEXT, " +
                    "lastName TEXT, " +
                    "idpName TEXT, " +
                    "userName TEXT, " +
                    "institutionName TEXT, " +
                    "email TEXT, " +
                    "userType TEXT, " +
                    "loginAttemptCount INTEGER, " +
                    "canLaunchCourseFlag INTEGER, " +
                    "entitlementLevel TEXT, " +
                    "entitlementTier TEXT, " +
                    "subscriptionType TEXT, " +
                    "subscriptionId TEXT, " +
                    "status TEXT, " +
                    "isMojoUser INTEGER, " +
                    "PRIMARY KEY(identityId))")
                // A source row with a null or duplicate identityId breaks the new key constraint,
                // which makes this INSERT throw and the migration fail.
                database.execSQL("INSERT INTO userprofile(identityId, firstName, lastName, idpName, userName, institutionName, email, userType, loginAttemptCount, canLaunchCourseFlag, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser) SELECT identityId, firstName, lastName, idpName, userName, institutionName, email, userType, loginAttemptCount, canLaunchCourseFlag, entitlementLevel, entitlementTier, subscriptionType, subscriptionId, status, isMojoUser FROM user_profile")
                database.execSQL("DROP TABLE user_profile")
                // The rename runs after the drop, so the rebuilt table takes over the old name
                // that the rest of the schema uses.
                database.execSQL("ALTER TABLE userprofile RENAME TO user_profile")
            }
        }

        private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Targets bookshelfnew, the table that MIGRATION_6_8 created in place of
                // bookshelf.
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN lastDownloadTime INTEGER", )
            }
        }

        private val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Both new columns are null on existing rows until the app writes them.
                database.execSQL("ALTER TABLE userlocation ADD COLUMN updatedTime INTEGER", )
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isDeemedUser INTEGER", )
            }
        }

        private val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN legacyBookId TEXT", )
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN legacyProductId TEXT", )
            }
        }

        private val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN socialSupported INTEGER", )
            }
        }

        private val MIGRATION_13_14: Migration = object : Migration(13, 14) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The table starts empty, with one row allowed per bookId as its primary key.
                database.execSQL("CREATE TABLE IF NOT EXISTS userpreference " +
                    "(bookId TEXT NOT NULL, " +
                    "userId TEXT, " +
                    "serverUpdatedTime INTEGER, " +
                    "contentSelector TEXT, " +
                    "audioBook TEXT, " +
                    "PRIMARY KEY(bookId))")
            }
        }

        private val MIGRATION_14_15: Migration = object : Migration(14, 15) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN syleVik INTEGER")
                database.execSQL("ALTER TABLE user_profile ADD COLUMN isInternalUser INTEGER", )
            }
        }

        private val MIGRATION_15_16: Migration = object : Migration(15, 16) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN isERPITitle INTEGER", )
            }
        }

        private val MIGRATION_16_17: Migration = object : Migration(16, 17) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Rows here are keyed by an autoincrement id, so the same course and book pair may
                // be stored more than once.
                database.execSQL("CREATE TABLE IF NOT EXISTS channelbookmapping "+
                        "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "+
                        "courseId TEXT NOT NULL, "+
                        "bookId TEXT NOT NULL)")
            }
        }

        private val MIGRATION_17_18: Migration = object : Migration(17, 18) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Unlike the earlier mapping table, bookId is the key, which allows one course per
                // book.
                database.execSQL("CREATE TABLE IF NOT EXISTS channelbookmappingnew "+
                        "(bookId TEXT PRIMARY KEY NOT NULL, "+
                        "courseId TEXT NOT NULL, "+ "title TEXT)")
            }
        }

        private val MIGRATION_18_19: Migration = object : Migration(18, 19) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Splits user_profile into a profile table and a subscription table. The old
                // user_profile is left in place and is not dropped.
                database.execSQL("CREATE TABLE IF NOT EXISTS user_profile_new " +
                        "(identityId TEXT PRIMARY KEY NOT NULL, " +
                        "firstName TEXT, " +
                        "lastName TEXT, " +
                        "userName TEXT, " +
                        "email TEXT, " +
                        "isInternalUser INTEGER)")
                database.execSQL("CREATE TABLE IF NOT EXISTS user_subscription " +
                        "(subscriptionId TEXT PRIMARY KEY NOT NULL, " +
                        "userId TEXT, " +
                        "entitlementLevel TEXT, " +
                        "entitlementTier TEXT, " +
                        "subscriptionType TEXT, " +
                        "startDate TEXT, " +
                        "endDate TEXT, " +
                        "subscriptionStatus TEXT, " +
                        "productModelId TEXT, " +
                        "subscriptionSource TEXT "+
                        ")")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN subscriptionId TEXT", )
                // Only the profile fields are copied; the new table has no entitlement or
                // subscription columns.
                database.execSQL("INSERT into user_profile_new " +
                        "(identityId,firstName,lastName,userName,email,isInternalUser) " +
                        "SELECT " +
                        "identityId,firstName,lastName,userName,email,isInternalUser " +
                        "from user_profile " +
                        "where identityId is not null")
                // Copies identityId into userId and status into subscriptionStatus. Rows without a
                // subscriptionId are skipped because it is the primary key. startDate, endDate,
                // productModelId and subscriptionSource stay null.
                database.execSQL("INSERT into user_subscription " +
                        "(subscriptionId,userId,entitlementLevel,entitlementTier,subscriptionType,subscriptionStatus) " +
                        "SELECT " + "subscriptionId,identityId,entitlementLevel,entitlementTier,subscriptionType,status " +
                        "from user_profile " +
                        "where subscriptionId is NOT NULL")
                // Reached only if every statement above succeeded; an exception earlier in migrate
                // skips this flag.
                SharedPreferenceUtility.setRefreshDataOnMigration(appContext, true)
            }
        }

        private val MIGRATION_19_20: Migration = object : Migration(19, 20) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE user_profile_new ADD COLUMN isSocialUser INTEGER", )
            }
        }

        private val MIGRATION_20_21: Migration = object : Migration(20, 21) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The autoincrement key allows the same subscription and book pair to repeat.
                database.execSQL("CREATE TABLE IF NOT EXISTS book_subscription (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "subscriptionId TEXT NOT NULL," + "bookId TEXT NOT NULL," + "isDialogShown INTEGER)")
            }
        }

        private val MIGRATION_21_22: Migration = object : Migration(21, 22) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN isArchived INTEGER")
            }
        }

        private val MIGRATION_22_23: Migration = object : Migration(22, 23) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN channelName TEXT")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN channelId TEXT")
                // The two channel mapping tables from MIGRATION_16_17 and MIGRATION_17_18 are
                // dropped here after channel fields move onto bookshelfnew. IF EXISTS keeps this
                // from failing when either table is absent.
                database.execSQL("DROP TABLE IF EXISTS channelbookmapping")
                database.execSQL("DROP TABLE IF EXISTS channelbookmappingnew")
            }
        }

        private val MIGRATION_23_24: Migration = object : Migration(23, 24) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Two of these flags are stored as TEXT and one as INTEGER; the columns are null
                // on existing rows.
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN isBrisaBexSupported TEXT")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN isAIChannelTopicsSupported TEXT")
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN isBrisaBexEnabled INTEGER")
            }
        }

        private val MIGRATION_24_25: Migration = object : Migration(24, 25) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Targets user_profile_new, the profile table created in MIGRATION_18_19.
                database.execSQL("ALTER TABLE user_profile_new ADD COLUMN hasChannelsAccess INTEGER")
            }
        }

        private val MIGRATION_25_26: Migration = object : Migration(25, 26) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Existing rows get null for the new column; no value is backfilled.
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN channel_mapping_type TEXT")
            }
        }

        private val MIGRATION_26_27: Migration = object : Migration(26, 27) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Last step in the chain; MIGRATION_26_27 is the final entry passed to
                // addMigrations.
                database.execSQL("ALTER TABLE bookshelfnew ADD COLUMN basePath TEXT")
            }
        }

        /**
         * The statements run in order inside one try, so the first one that throws skips every
         * later drop and also the notification cancel.
         */
        private fun dropLegacyTables(db: SupportSQLiteDatabase) {
            try {
                db.execSQL("DROP TABLE IF EXISTS books")
                db.execSQL("DROP TABLE IF EXISTS PdfBookmarks")
                db.execSQL("DROP TABLE IF EXISTS Bookmarks")
                db.execSQL("DROP TABLE IF EXISTS DownloadQueue")
                db.execSQL("DROP TABLE IF EXISTS BelviVio")
                db.execSQL("DROP TABLE IF EXISTS Notes")
                db.execSQL("DROP TABLE IF EXISTS AnnotationFilter")
                db.execSQL("DROP TABLE IF EXISTS TimeOnTask")
                db.execSQL("DROP TABLE IF EXISTS TOCPageNumber")
                db.execSQL("DROP TABLE IF EXISTS Appreader")
                db.execSQL("DROP TABLE IF EXISTS User")
                db.execSQL("DROP TABLE IF EXISTS AnnotationTagDAO")
                // Reached only after all twelve drops succeed; a failure above logs the error and
                // leaves scheduled notifications in place.
                NotificationCanceller().cancelAllScheduled(appContext)
            } catch (e: Exception) {
                // Errors are logged, not rethrown, so the database still opens even if cleanup
                // fails.
                AppLogger.logger.tag("eText#clearTables").error(e)
            }
        }

        /**
         * Called only from MIGRATION_6_8; one failing statement, such as a missing table, skips
         * the remaining deletes without failing the migration.
         */
        private fun deleteTableContents(db: SupportSQLiteDatabase) {
            try {
                // bookshelf is dropped outright, while the other tables are only emptied and keep
                // their schema.
                db.execSQL("DROP TABLE IF EXISTS bookshelf")
                db.execSQL("DELETE FROM preference")
                db.execSQL("DELETE FROM multimedia")
                db.execSQL("DELETE FROM multimedia_url")
                db.execSQL("DELETE FROM scheduledReading")
                // Runs after MIGRATION_6_8 has added its user_profile columns, so the table keeps
                // those columns but loses its rows.
                db.execSQL("DELETE FROM user_profile")
                AppLogger.logger.tag("eText#deleteTable").info("Tabledeleted Contents")
            } catch (e: Exception) {
                AppLogger.logger.tag("deleteTableContent").error(e)
            }
        }

        /**
         * Uses Context.getDataDir, which Android provides only from API level 24.
         */
        private fun deleteLocalFiles(context: Context) {
            val dir = context.dataDir.absolutePath
            try {
                // Paths are built under the app's private data directory: the Aqua folder and the
                // tray.db file inside databases.
                FileUtility().deleteRecursively(File("$dir/Aqua"))
                FileUtility().deleteRecursively(File("$dir/databases/tray.db"))
                // The vegareader folder sits under filesDir, not dataDir, so its path is resolved
                // separately from the two above.
                val file = getOrCreateDirectory(context.filesDir.absolutePath, "vegareader")
                FileUtility().deleteRecursively(File(file.absolutePath))
                val audioBookManager = AudioBookManager.getInstance()
                audioBookManager.isDeviceSupported(appContext)
                AppLogger.logger.tag("eText#deletefile").info("deletedFiles")
            } catch (e: Exception) {
                // Any failure while deleting or checking devices is logged and swallowed, so both
                // callers carry on.
                AppLogger.logger.tag("eText#deletefile").error(e)
            }
        }
    }
}
