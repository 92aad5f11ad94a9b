// Stand-in for the document store's schema migration step over its SQLite database.
package local

import android.database.sqlite.SQLiteDatabase

class SchemaMigration(val db: SQLiteDatabase)
