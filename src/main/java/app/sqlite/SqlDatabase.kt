/*
 * Wraps an open SQLite database with its id, log level and a table of partly read cursors keyed by
 * cursor id. cursorToResults turns the next page of a cursor into column names and rows of Long,
 * Double, ByteArray, null or String values. closeCursor drops a cursor from that table and closes
 * it, and handleException reports a failure through the operation's result as "sqlite_error".
 */
package app.sqlite

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.sqlop.MethodOperation

/** An open database and its cursors still being paged, by id. */
class SqlDatabase(val db: SQLiteDatabase, val id: Int, val logLevel: Int) {
    val cursors = HashMap<Int, CursorHandle>()

    fun logPrefix() = "[$id] "

    fun closeCursor(handle: CursorHandle) {
        cursors.remove(handle.id)
        handle.cursor.close()
    }

    fun handleException(e: Exception, operation: MethodOperation) = operation.result.error("sqlite_error", e.message, null)

    companion object {
        /** The next page (up to [pageSize] rows) as {"columns", "rows"}. */
        @JvmStatic fun cursorToResults(cursor: Cursor, pageSize: Int): MutableMap<String, Any?> {
            val rows = ArrayList<List<Any?>>()
            // The size check comes before moveToNext, so a full page never skips a row: pageSize 2
            // over three rows gives pages of 2, 1, then 0 rows.
            while (rows.size < pageSize && cursor.moveToNext()) rows.add((0 until cursor.columnCount).map {
                when (cursor.getType(it)) {
                    Cursor.FIELD_TYPE_NULL -> null
                    Cursor.FIELD_TYPE_INTEGER -> cursor.getLong(it)
                    Cursor.FIELD_TYPE_FLOAT -> cursor.getDouble(it)
                    Cursor.FIELD_TYPE_BLOB -> cursor.getBlob(it)
                    else -> cursor.getString(it)
                }
            })
            return hashMapOf("columns" to cursor.columnNames.toList(), "rows" to rows)
        }
    }
}

class CursorHandle(val id: Int, val cursor: Cursor, val pageSize: Int)

class SqlTask(val runnable: Runnable)

class SqlWorker(val onIdle: Runnable) {
    var lastTask: SqlTask? = null
}
