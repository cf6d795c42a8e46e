/*
 * Provides one shared Room database for the Task table, built on the first getInstance call and
 * reused after that. The lock makes concurrent first calls create only one instance, and callers
 * reach tasks through taskDao().
 */
package com.lenovo.blockchain.data

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context
import com.lenovo.blockchain.data.bean.Task
import com.lenovo.blockchain.data.dao.TaskDao
import com.lenovo.blockchain.util.Logger

@Database(entities = arrayOf(
        Task::class), version = 1)
abstract class BcDatabase : RoomDatabase() {

    abstract fun taskDao(): TaskDao

    companion object {
        private var INSTANCE: BcDatabase? = null
        private val lock = Any()

        fun getInstance(context: Context): BcDatabase {
            synchronized(lock) {
                if (INSTANCE == null) {
                    // Uses the application context so the cached instance does not keep a
                    // shorter-lived context alive. Queries may run on the main thread. No
                    // migrations are added, so a schema version change drops and recreates the
                    // tables instead of failing.
                    INSTANCE = Room.databaseBuilder(context.applicationContext,
                            BcDatabase::class.java, "blockchain.db")
                            .addCallback(object : RoomDatabase.Callback() {
                                override fun onCreate(db: SupportSQLiteDatabase) {
                                    Logger.d()
                                    super.onCreate(db)
                                }

                                override fun onOpen(db: SupportSQLiteDatabase) {
                                    Logger.d()
                                    super.onOpen(db)
                                }
                            })
                            .allowMainThreadQueries()
                            .addMigrations()
                            .fallbackToDestructiveMigration()
                            .build()
                }
                // Non-null here because the branch above assigns it whenever it is null.
                return INSTANCE!!
            }
        }
    }
}
