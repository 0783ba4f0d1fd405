/*
 * Defines the app's Room database over seven entity tables and builds one shared instance of it.
 * getInstance creates the database once under a lock and hands every caller the same object, whose
 * abstract DAO properties Room implements. When the database opens, Room walks the chained
 * Migration objects from the stored schema version up to 26, one step at a time. Each step either
 * runs ALTER or CREATE statements directly, or calls private helpers that copy a table row by row
 * into a temp table, drop the original and rename the copy. Several helpers read columns that
 * earlier steps add, so the steps must run in version order.
 */
package com.melvivik.vegareader.db

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import colors.ColorCodeUtil
import app.bookhistory.dao.AnnotationsDao
import app.bookhistory.dao.BookHistoryDao
import app.bookhistory.dao.BookSyncInfoDao
import app.bookhistory.dao.RecentHistoryDao
import app.bookhistory.dao.SearchDao
import app.bookhistory.dao.StudyToolDao
import app.bookhistory.dao.TranslationLanguageDao
import app.annotation.listener.ColumnChecker
import com.melvivik.vegareader.db.entities.Annotations
import com.melvivik.vegareader.db.entities.BookHistory
import com.melvivik.vegareader.db.entities.BookSyncInfo
import com.melvivik.vegareader.db.entities.RecentHistory
import com.melvivik.vegareader.db.entities.SearchData
import com.melvivik.vegareader.db.entities.StudyToolData
import com.melvivik.vegareader.db.entities.TranslationLanguageData

/**
 * After migrating, Room checks that each listed entity's table matches its class, so the migration
 * chain must end with tables identical to these entities. The version must rise by one with every
 * new migration added to buildDatabase.
 */
@Database(
    entities = [BookHistory::class, Annotations::class, SearchData::class, StudyToolData::class, BookSyncInfo::class, RecentHistory::class, TranslationLanguageData::class],
    version = 26,
    autoMigrations = [],
    exportSchema = false
)
/**
 * Room generates the concrete subclass that backs this class and its DAO getters; callers obtain
 * it through getInstance.
 */
abstract class VegaReaderDataBase : RoomDatabase() {

    /**
     * Each DAO property is implemented by Room's generated subclass and returns a DAO that runs
     * its queries against this database.
     */
    abstract val bookHistoryDao: BookHistoryDao
    abstract val annotationDao: AnnotationsDao

    abstract val searchDao: SearchDao

    abstract val studyToolDao: StudyToolDao

    abstract val bookSyncInfoDao: BookSyncInfoDao

    abstract val recentHistoryDao: RecentHistoryDao

    abstract val translationLanguageDao: TranslationLanguageDao

    /** Empties every table (sign-out). */
    fun clearAllData() = clearAllTables()

    /**
     * Holds the singleton, every schema migration and the helpers they share. The migration
     * objects are plain values, built once when the companion is first used and then handed to
     * buildDatabase.
     */
    companion object {
        // For Singleton instantiation
        @Volatile
        private var instance: VegaReaderDataBase? = null

        // Adds three nullable text columns to Annotations and creates the AnnotationTag and
        // StudyToolData tables. ALTER TABLE ADD COLUMN leaves existing rows with NULL in each new
        // column.
        private val migration1To2: Migration = object : Migration(1, 2) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL("ALTER TABLE Annotations ADD COLUMN tag TEXT")
                    execSQL("ALTER TABLE Annotations ADD COLUMN courseId TEXT")
                    execSQL("ALTER TABLE Annotations ADD COLUMN media TEXT")

                    // AnnotationTag is not among the entities. It is created here, gains courseId
                    // in migration9To10 and is dropped again in migration19To20.
                    execSQL(
                        "CREATE TABLE `AnnotationTag` (`id` INTEGER PRIMARY KEY AUTOINCREMENT" +
                                " NOT NULL, `productId` TEXT NOT NULL, `tagId` TEXT NOT NULL," +
                                " `tagName` TEXT NOT NULL, `count` INTEGER NOT NULL, `shared` INTEGER NOT NULL)"
                    )

                    // StudyToolData gains isSynced in migration7To8. The two definitions together
                    // must match the StudyToolData entity.
                    execSQL("CREATE TABLE `StudyToolData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `indexId` TEXT, `chapterIndex` TEXT, `plaRecommendation` TEXT, `plaActivityRequest` TEXT)")

                }
            }
        }

        private val migration2To3: Migration = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // The new syncId column starts as NULL in every existing row; the cursor below
                    // then fills it for the row it returns.
                    execSQL("ALTER TABLE BookSyncInfo ADD COLUMN syncId TEXT")
                    var cursor = db.query(
                        "SELECT * from BookSyncInfo LIMIT 1"
                    )
                    // An empty table gives count 0, and the update loop is skipped entirely.
                    if (cursor != null && cursor.count > 0) {
                        if (cursor.moveToFirst()) {
                            do {
                                val id = cursor.getInt(cursor.getColumnIndex("id"))
                                // The id is written straight into the SQL text; getInt makes sure
                                // it is a number.
                                if (id >= 0) {
                                    execSQL("UPDATE BookSyncInfo SET syncId = \'User_Sync\' where id = $id")

                                }
                            } while (cursor.moveToNext())
                            if (!cursor.isClosed()) {
                                cursor!!.close()
                            }
                        }

                    }
                    // The inner block may already have closed the cursor, so isClosed is checked
                    // before closing it a second time.
                    if (!cursor.isClosed()) {
                        cursor!!.close()
                    }
                }
            }

        }

        // SQLite refuses ALTER TABLE ADD COLUMN for a NOT NULL column without a default.
        // BookHistory is therefore copied into a new table that has the NOT NULL currentTheme and
        // fontScale columns.
        private val migration3To4: Migration = object : Migration(3, 4) {
            override fun migrate(db: SupportSQLiteDatabase) {
                rebuildBookHistoryTable(db)
            }
        }

        // populateAnnotationColorNames must run first. It adds and fills colorName, which
        // rebuildAnnotationsTable then reads with getColumnIndex and copies into its new table.
        private val migration4To5: Migration = object : Migration(4, 5) {
            override fun migrate(db: SupportSQLiteDatabase) {
                populateAnnotationColorNames(db)
                rebuildAnnotationsTable(db)
            }
        }

        // Adds six nullable integer columns to Annotations; existing rows hold NULL in each.
        private val migration5To6: Migration = object : Migration(5, 6) {
            override fun migrate(db: SupportSQLiteDatabase) {
                addMathMlColumns(db)
            }
        }

        private val migration6To7: Migration = object : Migration(6, 7) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // Adds one nullable text column to Annotations through the helper below.
                addBusinessModelCodeColumn(db)
            }
        }

        // Both helpers only add columns, so their order does not matter. Each BookHistory column
        // has DEFAULT 1, so every existing row gets 1 in each.
        private val migration7To8: Migration = object : Migration(7, 8) {
            override fun migrate(db: SupportSQLiteDatabase) {
                addIsSyncedToStudyTool(db)
                addBookHistoryDisplayColumns(db)
            }
        }

        // Order matters here: the rebuild reads isThemeUserSelected from the old BookHistory, so
        // that column must be added to it first.
        private val migration8To9: Migration = object : Migration(8, 9) {
            override fun migrate(db: SupportSQLiteDatabase) {
                addThemeUserSelectedColumn(db)
                rebuildBookHistoryWithThemeColumns(db)
            }
        }

        // Depends on the AnnotationTag table from migration1To2 still being present; it is dropped
        // only later, in migration19To20.
        private val migration9To10: Migration = object : Migration(9, 10) {
            override fun migrate(db: SupportSQLiteDatabase) {
                addCourseIdToAnnotationTag(db)
            }
        }

        private val migration10To11: Migration = object : Migration(10, 11) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // A nullable INTEGER, so existing annotations hold NULL here.
                db.execSQL("ALTER TABLE Annotations ADD COLUMN isV2MathmlAnnotation INTEGER")
            }
        }

        private val migration11To12: Migration = object : Migration(11, 12) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // DEFAULT 0 gives existing rows 0 instead of NULL.
                db.execSQL("ALTER TABLE BookHistory ADD COLUMN isSideBarCollapsed INTEGER DEFAULT 0")
            }
        }
        private val migration12To13: Migration = object : Migration(12, 13) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // RecentHistory's columns must match its entity exactly. lastAccessTime is NOT
                    // NULL with no default, which works because the table is created empty.
                    execSQL("CREATE TABLE `RecentHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, " +
                                    "`pageId` TEXT, `pageNumber` TEXT, `chapterId` TEXT, `chapterIndex` TEXT, " +
                                    "`chapterName` TEXT, `mainChapterName` TEXT, `bookType` TEXT, `courseId` TEXT, " +
                                    "`lastAccessTime` INTEGER NOT NULL, `isActive` INTEGER)")

                }
            }
        }
        private val migration13To14: Migration = object : Migration(13, 14) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // Add columns to BookHistory table
                    execSQL("ALTER TABLE BookHistory ADD COLUMN deckId TEXT")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN lastActivity TEXT")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN userLastLocationId TEXT")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN deckTitle TEXT")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN audioTitle TEXT")

                }
            }
        }

        private val migration14To15: Migration = object : Migration(14, 15) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // Add columns to BookHistory table
                    execSQL("ALTER TABLE BookHistory ADD COLUMN fontOptions INTEGER NOT NULL DEFAULT 0")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN fontCharacterCase INTEGER NOT NULL DEFAULT 0")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN fontLineSpace INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        private val migration15To16: Migration = object : Migration(15, 16) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // Add columns to BookHistory table
                    execSQL("ALTER TABLE BookHistory ADD COLUMN readUpdatedTime INTEGER NOT NULL DEFAULT 0")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN audioUpdatedTime INTEGER NOT NULL DEFAULT 0")
                    execSQL("ALTER TABLE BookHistory ADD COLUMN studyUpdatedTime INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        private val migration16To17: Migration = object : Migration(16, 17) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    // Add column to BookHistory table
                    execSQL("ALTER TABLE BookHistory ADD COLUMN isDoublePage INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        // Each ADD COLUMN runs only when ColumnChecker.columnExists reports the column missing,
        // because SQLite raises an error when asked to add a column that already exists. This lets
        // the step pass on a database that already has either column.
        private val migration17To18: Migration = object : Migration(17, 18) {
            override fun migrate(db: SupportSQLiteDatabase) {
                val checker = ColumnChecker
                if (!checker.columnExists(db, "BookHistory", "isContinueScroll")) {
                    db.execSQL("ALTER TABLE BookHistory ADD COLUMN isContinueScroll INTEGER NOT NULL DEFAULT 0")
                }
                if (!checker.columnExists(db, "Annotations", "entitlementSource")) {
                    db.execSQL("ALTER TABLE Annotations ADD COLUMN entitlementSource TEXT")
                }

            }
        }

        // isContinueScroll is checked again here, so a database that reached version 18 without it
        // still gets the column.
        private val migration18To19: Migration = object : Migration(18, 19) {
            override fun migrate(db: SupportSQLiteDatabase) {
                val checker = ColumnChecker
                if (!checker.columnExists(db, "BookHistory", "isContinueScroll")) {
                    db.execSQL("ALTER TABLE BookHistory ADD COLUMN isContinueScroll INTEGER NOT NULL DEFAULT 0")
                }
                if (!checker.columnExists(db, "BookHistory", "audioDuration")) {
                    db.execSQL("ALTER TABLE BookHistory ADD COLUMN audioDuration INTEGER NOT NULL DEFAULT 0")
                }
            }
        }

        // Repeats the audioDuration check from the previous step under the same guard, then
        // removes AnnotationTag.
        private val migration19To20: Migration = object : Migration(19, 20) {
            override fun migrate(db: SupportSQLiteDatabase) {
                val checker = ColumnChecker
                if (!checker.columnExists(db, "BookHistory", "audioDuration")) {
                    db.execSQL("ALTER TABLE BookHistory ADD COLUMN audioDuration INTEGER NOT NULL DEFAULT 0")
                }
                // IF EXISTS keeps this from failing when AnnotationTag is already gone.
                db.execSQL("DROP TABLE IF EXISTS AnnotationTag")
            }
        }
        // Each of the next four steps adds one nullable text column to Annotations. Room runs them
        // one version at a time, so each ALTER sees the result of the one before it.
        private val migration20To21: Migration = object : Migration(20, 21) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL("ALTER TABLE Annotations ADD COLUMN sortOrder TEXT")
                }

            }
        }
        private val migration21To22: Migration = object : Migration(21, 22) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL("ALTER TABLE Annotations ADD COLUMN deckId TEXT")
                }
            }
        }
        private val migration22To23: Migration = object : Migration(22, 23) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL("ALTER TABLE Annotations ADD COLUMN noteTags TEXT")
                }
            }
        }
        private val migration23To24: Migration = object : Migration(23, 24) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.apply {
                    execSQL("ALTER TABLE Annotations ADD COLUMN printPageNumber TEXT")
                }
            }
        }

        // Creates an empty TranslationLanguageData table whose columns must match that entity.
        private val migration24To25: Migration = object : Migration(24, 25) {
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("CREATE TABLE `TranslationLanguageData` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `lastSyncTimeStamp` TEXT, `translationLanguage` TEXT)")
            }
        }
        // Adds entitlementSource only if the check reports it absent, because migration17To18 may
        // already have added it.
        private val migration25To26: Migration = object : Migration(25, 26) {
            override fun migrate(db: SupportSQLiteDatabase) {
                val checker = ColumnChecker
                if (!checker.columnExists(db, "Annotations", "entitlementSource")) {
                    db.execSQL("ALTER TABLE Annotations ADD COLUMN entitlementSource TEXT")
                }
            }
        }

        // Doubles single quotes so the value can sit inside a SQL string literal
        private fun escapeQuotes(chapterName: String): String {
            var chapterName = chapterName
            // For example, Reader's Guide becomes Reader''s Guide. A name without a single quote
            // is returned unchanged.
            if (chapterName.contains("\'")) chapterName =
                chapterName.replace("\'", "\'\'")
            return chapterName
        }

        private fun addBusinessModelCodeColumn(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE Annotations ADD COLUMN businessModelCode TEXT")
            }
        }

        // Runs inside migration9To10 and needs the AnnotationTag table that migration1To2 created.
        private fun addCourseIdToAnnotationTag(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE AnnotationTag ADD COLUMN courseId TEXT")
            }
        }

        // Runs inside migration5To6; all six columns are nullable INTEGER with no default.
        private fun addMathMlColumns(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE Annotations ADD COLUMN isFromWeb INTEGER")
                execSQL("ALTER TABLE Annotations ADD COLUMN mathMlCount INTEGER")
                execSQL("ALTER TABLE Annotations ADD COLUMN mathMlRange INTEGER")
                execSQL("ALTER TABLE Annotations ADD COLUMN mathMlStartLength INTEGER")
                execSQL("ALTER TABLE Annotations ADD COLUMN startMathMlCount INTEGER")
                execSQL("ALTER TABLE Annotations ADD COLUMN isMathMlContent INTEGER")
            }
        }

        private fun addBookHistoryDisplayColumns(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE BookHistory ADD COLUMN showHighlight INTEGER NOT NULL DEFAULT 1")
                execSQL("ALTER TABLE BookHistory ADD COLUMN showHotspot INTEGER NOT NULL DEFAULT 1")
                execSQL("ALTER TABLE BookHistory ADD COLUMN fitToPage INTEGER NOT NULL DEFAULT 1")
            }
        }

        private fun addIsSyncedToStudyTool(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE StudyToolData ADD COLUMN isSynced INTEGER")
            }
        }

        // The column is nullable with no default, so every existing row holds NULL until
        // rebuildBookHistoryWithThemeColumns copies the table.
        private fun addThemeUserSelectedColumn(db: SupportSQLiteDatabase) {
            db.apply {
                execSQL("ALTER TABLE BookHistory ADD COLUMN isThemeUserSelected INTEGER")
            }
        }

        // Copies every BookHistory row into temp_BookHistory with the theme and display values
        // range-checked, then drops BookHistory and renames the copy. The id column is left out of
        // the INSERT, so AUTOINCREMENT gives the copied rows new ids in cursor order. Room runs
        // migrations inside a transaction, so an exception here leaves the old table in place.
        private fun rebuildBookHistoryWithThemeColumns(db: SupportSQLiteDatabase) {
            // Create the new table
            db.execSQL(
                "CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, productId TEXT, lastReadID TEXT NOT NULL, userID TEXT, chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, yPosition TEXT, bookType TEXT, courseId TEXT, " +
                        "audioUrn TEXT, audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL, showHighlight INTEGER NOT NULL DEFAULT 1, showHotspot INTEGER NOT NULL DEFAULT 1, " +
                        "fitToPage INTEGER NOT NULL DEFAULT 1, isThemeUserSelected INTEGER)"
            )

            // All rows are read in one query. An empty table skips the copy but is still dropped
            // and replaced by the empty new table.
            var cursor = db.query("SELECT * from BookHistory")
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val productId = cursor.getString(cursor.getColumnIndex("productId"))
                        val lastReadID = cursor.getString(cursor.getColumnIndex("lastReadID"))
                        val userID = cursor.getString(cursor.getColumnIndex("userID"))
                        val chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))
                        val chapterUrl = cursor.getString(cursor.getColumnIndex("chapterUrl"))
                        val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                        val yPosition = cursor.getString(cursor.getColumnIndex("yPosition"))
                        val bookType = cursor.getString(cursor.getColumnIndex("bookType"))
                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))
                        val audioUrn = cursor.getString(cursor.getColumnIndex("audioUrn"))
                        val audioOffset = cursor.getLong(cursor.getColumnIndex("audioOffset"))
                        val lastAccessTime = cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                        val currentTheme = cursor.getLong(cursor.getColumnIndex("currentTheme"))
                        // Out-of-range values fall back to a default. A currentTheme of 7 is
                        // stored as 1. A fontScale of 12 is stored as 1, while a fontScale of 0 is
                        // kept.
                        val validTheme = if (currentTheme in 1..3) currentTheme else 1
                        val fontScale = cursor.getLong(cursor.getColumnIndex("fontScale"))
                        val validFontScale = if (fontScale in 0..10) fontScale else 1
                        val showHighlight = cursor.getLong(cursor.getColumnIndex("showHighlight"))
                        // The three display flags are kept only when they are 0 or 1; any other
                        // value, such as 5, is stored as 1.
                        val validShowHighlight = if (showHighlight in 0..1) showHighlight else 1
                        val showHotspot = cursor.getLong(cursor.getColumnIndex("showHotspot"))
                        val validShowHotspot = if (showHotspot in 0..1) showHotspot else 1
                        val fitToPage = cursor.getLong(cursor.getColumnIndex("fitToPage"))
                        val validFitToPage = if (fitToPage in 0..1) fitToPage else 1
                        val isThemeUserSelected = cursor.getLong(cursor.getColumnIndex("isThemeUserSelected"))
                        // Unlike the values above, this one is a Boolean. The INSERT below turns
                        // it back into the read value when it is true, or into 1 otherwise.
                        val validIsThemeUserSelected = isThemeUserSelected in 0..1
                        // Values go in as bind arguments, so text containing quotes needs no
                        // escaping. The 18 placeholders pair one for one with the 18 array
                        // entries.
                        db.execSQL(
                            "INSERT INTO temp_BookHistory(productId, lastReadID, userID, chapterName, chapterUrl," +
                                    "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, lastAccessTime, currentTheme ," +
                                    " fontScale, showHighlight, showHotspot, fitToPage, isThemeUserSelected) VALUES(" +
                                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                            arrayOf<Any?>(
                                productId, lastReadID.toString(), userID,
                                chapterName, chapterUrl, chapterIndex,
                                yPosition, bookType, courseId,
                                audioUrn, audioOffset, lastAccessTime, validTheme,
                                validFontScale, validShowHighlight, validShowHotspot, validFitToPage,
                                if (validIsThemeUserSelected) isThemeUserSelected else 1
                            )
                        )

                    } while (cursor.moveToNext())
                }
            }
            if (!cursor.isClosed()) {
                cursor!!.close()
            }

            // Drop the old table
            db.execSQL("DROP TABLE BookHistory")

            // Rename the new table to the old name
            db.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }

        // Appends each value as a SQL literal followed by a comma and space, and closes the list
        // with a parenthesis after the last value. Empty strings and any value that is not a
        // String, Long or Int become null. For example, appendSqlValues("a", 5L, null) appends
        // 'a', 5, null). A string is wrapped in single quotes exactly as given.
        private fun StringBuilder.appendSqlValues(vararg columnDataList: Any?) {
            columnDataList.forEachIndexed { index, columnData ->
                val isLast = index == columnDataList.lastIndex
                val value = when (columnData) {
                    is String -> if (TextUtils.isEmpty(columnData)) "null" else "\'$columnData\'"
                    is Long, is Int -> columnData.toString()
                    else -> "null"
                }
                append(value + if (isLast) ")" else ", ")
            }
        }

        // Normalises values for execSQL bind arguments. An empty String becomes null, Long and Int
        // pass through, and every other type, null included, becomes null. For example, ("x", "",
        // 3L, 2.5) maps to ["x", null, 3, null].
        private fun sqlBindArgs(vararg columnDataList: Any?): Array<Any?> =
            columnDataList.map { columnData ->
                when (columnData) {
                    is String -> if (TextUtils.isEmpty(columnData)) null else columnData
                    is Long, is Int -> columnData
                    else -> null
                }
            }.toTypedArray()

        // Double-checked locking. The unlocked read of the volatile field covers the common case,
        // and the second check inside synchronized stops two threads that both saw null from each
        // building a database.
        fun getInstance(context: Context): VegaReaderDataBase {
            return instance ?: synchronized(this) {
                instance ?: run {
                    val newInstance = buildDatabase(context)
                    instance = newInstance
                    newInstance
                }
            }
        }

        // applicationContext is used so that the singleton does not hold on to an Activity or
        // another short-lived Context. Room chains the listed migrations from the stored version,
        // and no fallback is set, so a gap in the chain makes Room throw on open rather than
        // recreate the tables. allowMainThreadQueries turns off Room's check that rejects queries
        // on the main thread.
        private fun buildDatabase(context: Context): VegaReaderDataBase {
            return Room.databaseBuilder(context.applicationContext,
                VegaReaderDataBase::class.java, "vegareader.db")
                .addMigrations(
                    migration1To2,
                    migration2To3,
                    migration3To4,
                    migration4To5,
                    migration5To6,
                    migration6To7,
                    migration7To8,
                    migration8To9,
                    migration9To10,
                    migration10To11,
                    migration11To12,
                    migration12To13,
                    migration13To14,
                    migration14To15,
                    migration15To16,
                    migration16To17,
                    migration17To18,
                    migration18To19,
                    migration19To20,
                    migration20To21,
                    migration21To22,
                    migration22To23,
                    migration23To24,
                    migration24To25,
                    migration25To26
                )
                .allowMainThreadQueries().build()
        }

        // Recreates Annotations with the column set below by copying every row into
        // temp_Annotations, dropping the original and renaming the copy. The id column is left out
        // of the INSERT, so the copied rows get fresh AUTOINCREMENT ids. It reads colorName, tag,
        // courseId and media, so it can run only after migration1To2 and
        // populateAnnotationColorNames have added those columns.
        private fun rebuildAnnotationsTable(db: SupportSQLiteDatabase) {
            // Create the new table
            db.execSQL(
                "CREATE TABLE temp_Annotations (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `color`" +
                        " TEXT, `colorName` TEXT, `noteText` TEXT, `productId` TEXT, `highlightId` " +
                        "TEXT, `offlineId` TEXT, `highlightText` TEXT, `pageId` TEXT, `tag` TEXT, `pageNumber` " +
                        "TEXT, `status` TEXT, `dateCreated` INTEGER, `dateModified` INTEGER, `sharable` INTEGER, " +
                        "`chapterid` TEXT, `chapterIndex` TEXT, `chapterName` TEXT, `mainChapterName` TEXT, " +
                        "`synced` INTEGER, `bookType` TEXT, `startOffsetXpath` TEXT, `endOffsetXpath` TEXT, " +
                        "`startOffsetValue` INTEGER, `endOffsetValue` INTEGER, `isBookmark` INTEGER, " +
                        "`annotationType` TEXT, `selectedResourceIds` TEXT, `serializedHighlight` TEXT, " +
                        "`courseId` TEXT, `media` TEXT)"
            )

            var cursor = db.query(
                "SELECT * from Annotations"
            )
            // With no rows, the loop is skipped and the old table is still replaced by the empty
            // new one.
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        val color = cursor.getString(cursor.getColumnIndex("color"))
                        val colorName = cursor.getString(cursor.getColumnIndex("colorName"))
                        val noteText = cursor.getString(cursor.getColumnIndex("noteText"))
                        val productId = cursor.getString(cursor.getColumnIndex("productId"))

                        val highlightId = cursor.getString(cursor.getColumnIndex("highlightId"))
                        val offlineId = cursor.getString(cursor.getColumnIndex("offlineId"))
                        val highlightText =
                            cursor.getString(cursor.getColumnIndex("highlightText"))
                        val pageId = cursor.getString(cursor.getColumnIndex("pageId"))

                        val tag = cursor.getString(cursor.getColumnIndex("tag"))
                        val pageNumber = cursor.getString(cursor.getColumnIndex("pageNumber"))

                        val status = cursor.getString(cursor.getColumnIndex("status"))
                        val dateCreated = cursor.getLong(cursor.getColumnIndex("dateCreated"))

                        val dateModified = cursor.getLong(cursor.getColumnIndex("dateModified"))
                        // The old sharable value is read as text: only the exact string "true"
                        // becomes 1, and any other text or NULL becomes 0.
                        val sharable =
                            if (cursor.getString(cursor.getColumnIndex("sharable")) == "true") 1 else 0

                        val chapterid = cursor.getString(cursor.getColumnIndex("chapterid"))
                        val chapterIndex = cursor.getString(cursor.getColumnIndex("chapterIndex"))
                        val chapterName = cursor.getString(cursor.getColumnIndex("chapterName"))
                        val mainChapterName =
                            cursor.getString(cursor.getColumnIndex("mainChapterName"))

                        // The numeric columns are read with getLong and bound as Long; sqlBindArgs
                        // keeps them, along with the Int sharable, unchanged.
                        val synced = cursor.getLong(cursor.getColumnIndex("synced"))

                        val bookType = cursor.getString(cursor.getColumnIndex("bookType"))

                        val startOffsetXpath =
                            cursor.getString(cursor.getColumnIndex("startOffsetXpath"))

                        val endOffsetXpath =
                            cursor.getString(cursor.getColumnIndex("endOffsetXpath"))

                        val startOffsetValue =
                            cursor.getLong(cursor.getColumnIndex("startOffsetValue"))

                        val endOffsetValue =
                            cursor.getLong(cursor.getColumnIndex("endOffsetValue"))

                        val isBookmark = cursor.getLong(cursor.getColumnIndex("isBookmark"))

                        val annotationType =
                            cursor.getString(cursor.getColumnIndex("annotationType"))

                        val selectedResourceIds =
                            cursor.getString(cursor.getColumnIndex("selectedResourceIds"))

                        val serializedHighlight =
                            cursor.getString(cursor.getColumnIndex("serializedHighlight"))

                        val courseId = cursor.getString(cursor.getColumnIndex("courseId"))

                        val media = cursor.getString(cursor.getColumnIndex("media"))

                        // The argument order here must match the column list in the INSERT below
                        // one for one. sqlBindArgs turns empty strings into NULL, so an empty
                        // noteText is stored as NULL.
                        val bindArgs =
                                sqlBindArgs(
                                    color,
                                    colorName,
                                    noteText,
                                    productId,
                                    highlightId,
                                    offlineId,
                                    highlightText,
                                    pageId,
                                    tag,
                                    pageNumber,
                                    status,
                                    dateCreated,
                                    dateModified,
                                    sharable,
                                    chapterid,
                                    chapterIndex,
                                    chapterName,
                                    mainChapterName,
                                    synced,
                                    bookType,
                                    startOffsetXpath,
                                    endOffsetXpath,
                                    startOffsetValue,
                                    endOffsetValue,
                                    isBookmark,
                                    annotationType,
                                    selectedResourceIds,
                                    serializedHighlight,
                                    courseId,
                                    media,
                                )

                        // The placeholder count comes from bindArgs: 30 values give 30 question
                        // marks. Adding a column therefore means adding it both to this list and
                        // to the arguments above.
                        val query =
                            "INSERT INTO temp_Annotations(color, colorName, noteText, productId, highlightId, offlineId," +
                                    "highlightText, pageId, tag, pageNumber, status, dateCreated, dateModified, sharable , chapterid," +
                                    " chapterIndex, chapterName, mainChapterName,synced, bookType, startOffsetXpath, endOffsetXpath, startOffsetValue, " +
                                    "endOffsetValue, isBookmark, annotationType, selectedResourceIds,serializedHighlight, courseId, media) VALUES(" +
                                    bindArgs.joinToString(", ") { "?" } + ")"

                        // Insert data into the new table from the old table
                        db.execSQL(
                            query,
                            bindArgs
                        )

                    } while (cursor.moveToNext())
                }
            }
            if (!cursor.isClosed()) {
                cursor!!.close()
            }

            // Drop the old table
            db.execSQL("DROP TABLE Annotations")

            // Rename the new table to the old name
            db.execSQL("ALTER TABLE temp_Annotations RENAME TO Annotations")
        }

        // Rebuilds BookHistory with the NOT NULL currentTheme and fontScale columns. Every copied
        // row gets the literals 1 and 5 written into the VALUES list, and the other twelve columns
        // come from the old row. id is not copied, so AUTOINCREMENT renumbers the rows.
        private fun rebuildBookHistoryTable(db: SupportSQLiteDatabase) {
            // Create the new table
            db.execSQL(
                "CREATE TABLE temp_BookHistory (id INTEGER PRIMARY KEY AUTOINCREMENT, productId TEXT, lastReadID TEXT NOT NULL, userID TEXT, chapterName TEXT, chapterUrl TEXT, chapterIndex TEXT, yPosition TEXT, bookType TEXT, courseId TEXT, " +
                        "audioUrn TEXT, audioOffset INTEGER NOT NULL, lastAccessTime INTEGER NOT NULL, currentTheme INTEGER NOT NULL, fontScale INTEGER NOT NULL)"
            )

            var cursor = db.query("SELECT * from BookHistory")
            if (cursor != null && cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Twelve placeholders pair with the twelve values in the array; the last
                        // two columns take the constants.
                        db.execSQL(
                            "INSERT INTO temp_BookHistory(productId, lastReadID, userID, chapterName, chapterUrl," +
                                    "chapterIndex, yPosition, bookType, courseId, audioUrn, audioOffset, lastAccessTime, currentTheme ," +
                                    " fontScale) VALUES(" +
                                    "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 5)",
                            arrayOf<Any?>(
                                cursor.getString(cursor.getColumnIndex("productId")),
                                cursor.getString(cursor.getColumnIndex("lastReadID")).toString(),
                                cursor.getString(cursor.getColumnIndex("userID")),
                                cursor.getString(cursor.getColumnIndex("chapterName")),
                                cursor.getString(cursor.getColumnIndex("chapterUrl")),
                                cursor.getString(cursor.getColumnIndex("chapterIndex")),
                                cursor.getString(cursor.getColumnIndex("yPosition")),
                                cursor.getString(cursor.getColumnIndex("bookType")),
                                cursor.getString(cursor.getColumnIndex("courseId")),
                                cursor.getString(cursor.getColumnIndex("audioUrn")),
                                cursor.getLong(cursor.getColumnIndex("audioOffset")),
                                cursor.getLong(cursor.getColumnIndex("lastAccessTime"))
                            )
                        )

                    } while (cursor.moveToNext())
                }
            }
            // Closed before the DROP, so no open cursor still reads from the table being removed.
            if (!cursor.isClosed()) {
                cursor!!.close()
            }

            // Drop the old table
            db.execSQL("DROP TABLE BookHistory")

            // Rename the new table to the old name
            db.execSQL("ALTER TABLE temp_BookHistory RENAME TO BookHistory")
        }

        // Adds colorName to Annotations and fills it for each row that has a non-negative id and a
        // non-empty color; rows with a NULL or empty color keep NULL. A color containing '#' is
        // passed through ColorCodeUtil.colorName, and any other value, such as yellow, is copied
        // into colorName unchanged.
        private fun populateAnnotationColorNames(db: SupportSQLiteDatabase) {
            db.apply {
                // Add the new column to the table
                execSQL("ALTER TABLE Annotations ADD COLUMN colorName TEXT")
                var cursor = db.query(
                    "SELECT * from Annotations"
                )
                if (cursor != null && cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            val id = cursor.getInt(cursor.getColumnIndex("id"))
                            val color = cursor.getString(cursor.getColumnIndex("color"))
                            if (id >= 0 && !TextUtils.isEmpty(color)) {
                                if (color.contains('#')) {
                                    execSQL(
                                        "UPDATE Annotations SET colorName = ? where id = ?",
                                        arrayOf<Any?>(ColorCodeUtil.colorName(color), id)
                                    )
                                    // In a do-while loop, continue jumps to the moveToNext
                                    // condition. The row therefore skips the plain copy below, and
                                    // the loop moves on to the next row.
                                    continue
                                }
                            }
                            if (id >= 0 && !TextUtils.isEmpty(color)) {
                                execSQL("UPDATE Annotations SET colorName = ? where id = ?", arrayOf<Any?>(color, id))
                            }
                        } while (cursor.moveToNext())
                        if (!cursor.isClosed()) {
                            cursor!!.close()
                        }
                    }
                }
                // Covers the paths where the inner close never ran, such as an empty table; the
                // isClosed check keeps the cursor from being closed twice.
                if (!cursor.isClosed()) {
                    cursor!!.close()
                }
            }
        }
    }
}
