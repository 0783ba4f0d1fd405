/*
 * Defines a Room database by hand. Room's builder looks for PreferenceTestDatabase_Impl by the
 * "_Impl" suffix. That class creates the userpreference table when its open helper is first
 * created. The tests run UserPreferenceDao2 against an in-memory instance and read rows back
 * through its getPreference.
 */
package app.dao.book

import android.app.Application
import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.test.core.app.ApplicationProvider
import com.dratetia.aqua.bookShelf.model.UserPreferenceEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An in-memory database holding the app's userpreference table (its CREATE TABLE as the app gives it). */
abstract class PreferenceTestDatabase : RoomDatabase()

class PreferenceTestDatabase_Impl : PreferenceTestDatabase() {
    override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper =
        config.sqliteOpenHelperFactory.create(
            SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name)
                .callback(object : SupportSQLiteOpenHelper.Callback(1) {
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // bookId is the primary key. Because of this, a second insert for the same
                        // book has to replace the old row, as the first test expects.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `userpreference` (`bookId` TEXT NOT NULL, `userId` TEXT, `serverUpdatedTime` INTEGER, `contentSelector` TEXT, `audioBook` TEXT, PRIMARY KEY(`bookId`))")
                    }

                    // The schema stays at version 1, so no upgrade step is ever needed.
                    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
                }).build()
        )

    /**
     * The tracker is told about the userpreference table only, since that is the only table this
     * database creates.
     */
    override fun createInvalidationTracker() = InvalidationTracker(this, "userpreference")

    override fun clearAllTables() {}
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserPreferenceDao2Test {
    /**
     * allowMainThreadQueries lets the tests call the DAO directly on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Application>(), PreferenceTestDatabase::class.java
    ).allowMainThreadQueries().build()
    private val dao: UserPreferenceDao = UserPreferenceDao2(db)

    @After
    fun close() = db.close()

    @Test
    fun insertReplacesByBookAndUpdatesTouchOnlyThatBook() {
        dao.insertPreferences(listOf(UserPreferenceEntity("b1", "u", 1L, "sel", null), UserPreferenceEntity("b2")))
        // This replaces b1's row rather than adding a second one, so b1 ends with time 2 and
        // selector sel2.
        dao.insertPreferences(listOf(UserPreferenceEntity("b1", "u", 2L, "sel2", null)))
        dao.updateAudioBook("audio", "b1")
        dao.updateContentSelector("chosen", "b2")

        // The updates touch one column of one book each. b1 keeps u, 2 and sel2 and gains audio.
        // b2 keeps its defaults except contentSelector.
        assertEquals(UserPreferenceEntity("b1", "u", 2L, "sel2", "audio"), dao.getPreference("b1"))
        assertEquals(UserPreferenceEntity("b2", contentSelector = "chosen"), dao.getPreference("b2"))
    }

    @Test
    fun clearEmptiesTheTableAndAMissingBookGivesNull() {
        dao.insertPreferences(listOf(UserPreferenceEntity("b1")))
        dao.clear()
        assertNull(dao.getPreference("b1"))
    }
}
