/*
 * Tests BookHistoryManager's reading-position lookup against an in-memory Room database whose only
 * table is BookHistory. HistoryTestDatabase_Impl is what Room's builder loads for
 * HistoryTestDatabase, found by the class name plus _Impl. Its open helper's onCreate creates the
 * table, so BookHistoryDaoImpl can run its SQL against it. JUnit builds a new test instance per
 * test, so each test gets a fresh database and hands its DAO to the manager from getInstance. The
 * database is closed afterwards.
 */
package app.annotation.sync

import android.app.Application
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.test.core.app.ApplicationProvider
import app.bookhistory.dao.BookHistoryDaoImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An in-memory database holding the reader's BookHistory table (its CREATE TABLE as the app gives it). */
abstract class HistoryTestDatabase : RoomDatabase()

/**
 * Named as Room expects for HistoryTestDatabase so the builder can instantiate it, which needs its
 * no-argument constructor.
 */
class HistoryTestDatabase_Impl : HistoryTestDatabase() {
    /**
     * Room supplies the helper factory and the in-memory configuration. The callback's version is
     * 1 and nothing upgrades it, so onUpgrade stays empty.
     */
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // The columns and NOT NULL constraints must match what BookHistoryDaoImpl
                        // writes and reads, or its statements fail at run time.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `BookHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `productId` TEXT, `lastReadID` TEXT NOT NULL, `userID` TEXT, `chapterName` TEXT, `chapterUrl` TEXT, `chapterIndex` TEXT, `yPosition` TEXT, `bookType` TEXT, `courseId` TEXT, `audioUrn` TEXT, `audioOffset` INTEGER NOT NULL, `audioTitle` TEXT, `lastAccessTime` INTEGER NOT NULL, `currentTheme` INTEGER NOT NULL, `fontScale` INTEGER NOT NULL, `showHighlight` INTEGER NOT NULL, `showHotspot` INTEGER NOT NULL, `fitToPage` INTEGER NOT NULL, `isDoublePage` INTEGER NOT NULL, `isThemeUserSelected` INTEGER, `isSideBarCollapsed` INTEGER, `deckId` TEXT, `deckTitle` TEXT, `lastActivity` TEXT, `userLastLocationId` TEXT, `fontOptions` INTEGER NOT NULL, `fontCharacterCase` INTEGER NOT NULL, `fontLineSpace` INTEGER NOT NULL, `readUpdatedTime` INTEGER NOT NULL, `audioUpdatedTime` INTEGER NOT NULL, `studyUpdatedTime` INTEGER NOT NULL, `isContinueScroll` INTEGER NOT NULL, `audioDuration` INTEGER NOT NULL)")
                    }

                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    /**
     * Only BookHistory is tracked, so change notifications cover just that table.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "BookHistory")

    /**
     * Left empty: the database lives in memory and is closed after each test.
     */
    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookHistoryManagerTest {
    /**
     * allowMainThreadQueries lets the manager's calls run on the test thread without Room's
     * main-thread check throwing.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), HistoryTestDatabase::class.java
    ).allowMainThreadQueries().build()
    /**
     * The manager's DAO is replaced in each test instance, so it points at that test's database.
     */
    private val manager = BookHistoryManager.getInstance().also { it.setBookHistoryDao(BookHistoryDaoImpl(db)) }

    @After
    fun close() = db.close()

    @Test
    fun savedReadingPositionIsReadBackPerProduct() {
        // The third argument is the last-read id stored for the product.
        manager.insertHistory("p1", "u1", "page-3")
        manager.insertHistory("p2", "u1", "page-9")

        assertEquals("page-3", manager.getLastReadId("p1", "u1"))
        // p2's position is expected even with a user id that was never saved, so the lookup does
        // not filter by user.
        assertEquals("page-9", manager.getLastReadId("p2", "other user"))
        // A product never saved gives null.
        assertNull(manager.getLastReadId("p3", "u1"))
    }
}
