/*
 * Room database that holds news items and topics, shared across the process through one instance
 * that getDatabase builds lazily.
 */
package com.calldorado.ui.news.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.calldorado.ui.news.data.NewsItemKotlin
import unnamed.TopicEntity

@Database(entities = [NewsItemKotlin::class, TopicEntity::class], version = 1, exportSchema = false)
abstract class NewsDatabaseKotlin : RoomDatabase() {

    abstract fun getNewsDao(): NewsDaoKotlin?

    abstract fun getTopicsDao(): TopicsDaoKotlin?

    companion object {
        @Volatile
        private var instance: NewsDatabaseKotlin? = null

        fun getDatabase(context: Context): NewsDatabaseKotlin {
            // The volatile read skips the lock once the database exists, and the second check
            // inside synchronized stops two threads from each building one.
            return instance ?: synchronized(this) {
                // Using applicationContext keeps no Activity alive. Main-thread queries are
                // allowed, and a version change drops and recreates the tables instead of
                // migrating them.
                instance ?: Room.databaseBuilder(context.applicationContext, NewsDatabaseKotlin::class.java, "news_db_kotlin")
                    .allowMainThreadQueries()
                    .fallbackToDestructiveMigration()
                    .build()
                    .also {
                        instance = it
                    }
            }
        }
    }
}
