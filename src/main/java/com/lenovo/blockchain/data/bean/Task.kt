/*
 * Room entity for the "task" table, where each row is one task keyed by its string id. The nine
 * constructor values map to named columns. Progress and bookkeeping columns are declared in the
 * class body and start with defaults.
 */
package com.lenovo.blockchain.data.bean

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import java.io.Serializable
import java.util.Date

@Entity(tableName = "task")
data class Task @JvmOverloads constructor(@ColumnInfo(name = "id")@PrimaryKey var id: String,
                @ColumnInfo(name = "tid") var tid: Long,
                @ColumnInfo(name = "app_id") var appId: Long,
                @ColumnInfo(name = "package_name") var packageName: String,
                @ColumnInfo(name = "url") var url: String,
                @ColumnInfo(name = "type") var type: String,
                @ColumnInfo(name = "expired_at") var expiredAt: Long,
                @ColumnInfo(name = "read_time") var readTime: Long,
                @ColumnInfo(name = "mobile") var mobile: String):Serializable{
    /**
     * String values the type column can hold: read, download, or bind account.
     */
    companion object {
        const val TASK_TYPE_READ = "READ"
        const val TASK_TYPE_DOWNLOAD = "DOWNLOAD"
        const val TASK_BIND_LENOVO_ACCOUNT = "BIND_LENOVO_ACCOUNT"
    }

    /**
     * Declared outside the constructor, these fields are left out of the data class's equals,
     * hashCode, toString and copy. createdAt holds epoch milliseconds taken when the object is
     * built.
     */
    @ColumnInfo(name = "used_time") var usedTime: Long = 0
    @ColumnInfo(name = "completed") var isCompleted = false
    @ColumnInfo(name = "created_at") var createdAt = Date().time
}
