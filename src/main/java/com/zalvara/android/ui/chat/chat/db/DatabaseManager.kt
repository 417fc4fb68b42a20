/*
 * Opens the app's local SQLite database, "zalvara.db" at version 1, and creates its table on first
 * open; getDB gives the writable handle. The table keeps DATA text and a row order keyed by member
 * login and list type together, so each pair has at most one row.
 */
package com.zalvara.android.ui.chat.chat.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalvara.android.MyApplication

/** The app's local database, opened at first use. */
class DatabaseManager private constructor() : SQLiteOpenHelper(MyApplication.getInstance(), "zalvara.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $TABLE (MEMBERLOGIN TEXT NOT NULL, LIST_TYPE INTEGER NOT NULL, ROW_ORDER INTEGER, DATA TEXT, PRIMARY KEY (MEMBERLOGIN, LIST_TYPE))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun getDB(): SQLiteDatabase = writableDatabase

    companion object {
        const val TABLE = "MINI_PROFILE_DATA"

        @JvmStatic
        fun getInstance() = DatabaseManager()
    }
}
