/*
 * Keeps one process-wide Room database stored as "resource.db" and hands out its resource DAO.
 * getDatabase uses double-checked locking: it first reads the volatile field without a lock, then
 * reads it again inside a block synchronized on the companion before building. Building uses the
 * application context, so the held instance does not pin an activity. It also drops and recreates
 * the tables when no migration path exists.
 */
package com.dratetia.resource.db

import android.content.Context
import app.data.resource.ResourceDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class ResourceDatabase : RoomDatabase() {

    abstract fun getResourceDao(): ResourceDao

    companion object LawResourceDatabase {

        @Volatile
        private var instance: ResourceDatabase? = null

        fun getDatabase(context: Context): ResourceDatabase {
            val tmpInstance = instance

            if (tmpInstance != null) {
                return tmpInstance
            }

            synchronized(this) {
                // A second read under the lock stops two threads that both missed the first check
                // from each building its own database.
                val tmpInstanceTwo = instance

                if (tmpInstanceTwo != null) {
                    return tmpInstanceTwo
                } else {
                    val createdInstance = buildDatabase(context)

                    instance = createdInstance

                    return createdInstance
                }
            }
        }

        private fun buildDatabase(context: Context): ResourceDatabase {
            return Room
                .databaseBuilder(context.applicationContext, ResourceDatabase::class.java, "resource.db")
                .fallbackToDestructiveMigration()
                // the resources panel reads it on the main thread (ResourceFragment.loadFilterModels, ResourceFragment2.onResourceSelected)
                .allowMainThreadQueries()
                .build()
        }
    }
}
