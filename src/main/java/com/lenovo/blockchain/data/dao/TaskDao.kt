/*
 * Room data-access interface for the task table, storing tasks that are inserted, read back by
 * owner mobile, expiry and completion state, updated, and purged once expired. Each expiredAt
 * default is the current time in epoch milliseconds, taken at every call, so a task counts as live
 * only while expired_at is strictly later than now.
 */
package com.lenovo.blockchain.data.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update
import com.lenovo.blockchain.data.bean.Task
import java.util.Date

@Dao
interface TaskDao {

    /**
     * On conflict the existing row is kept unchanged and Room returns -1 instead of a new row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertTask(task: Task): Long

    @Query("SELECT * FROM task")
    fun getTasks(): List<Task>

    @Query("SELECT * FROM task WHERE expired_at > :expiredAt and completed = 1 and mobile=:mobile")
    fun getCompletedTasks(expiredAt: Long = Date().time, mobile: String): List<Task>

    /**
     * Returns null when no row matches.
     */
    @Query("SELECT * FROM task WHERE package_name = :packageName and expired_at > :expiredAt and completed = 0 and type = 'DOWNLOAD' and mobile = :mobile")
    fun getUninstalledTask(packageName: String, expiredAt: Long = Date().time, mobile: String): Task?

    @Query("DELETE FROM task WHERE id = :id and mobile=:mobile")
    fun deleteTaskById(id: String, mobile: String): Int

    /**
     * Deletes expired rows of every mobile, not just one user's, and returns how many rows were
     * deleted.
     */
    @Query("DELETE FROM task WHERE expired_at <= :expiredAt")
    fun deleteExpiredTask(expiredAt: Long = Date().time): Int

    @Query("SELECT * FROM task WHERE expired_at > :expiredAt and completed = 0 and type = 'READ' and mobile=:mobile")
    fun getUnReadTasks(expiredAt: Long = Date().time, mobile: String): List<Task>

    @Update
    fun updateTask(task: Task): Int

    /**
     * Rows are matched by primary key, and the result is the total count of rows changed.
     */
    @Update
    fun updateTasks(vararg tasks: Task): Int

}
