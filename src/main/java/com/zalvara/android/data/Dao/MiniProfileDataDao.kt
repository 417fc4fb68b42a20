package com.zalvara.android.data.Dao

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import com.google.gson.Gson
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.ui.chat.chat.db.DatabaseManager

/**
 * The profiles the lists keep on the phone: each row a profile (as JSON) in one list, the matches
 * table (list types below 100) or the inbox table (100 and up), with its MEMBERLOGIN.
 */
class MiniProfileDataDao(db: SQLiteDatabase, @Suppress("UNUSED_PARAMETER") type: Class<*>) : AbstractDao<MiniProfileData, String>(db) {
    private val gson = Gson()

    override fun queryDeep(vararg where: ColumnPair<*, *>) =
        rows(where.joinToString(" AND ") { "${it.column} = ?" }, where.map { it.value.toString() })

    /** Writes each profile into the rows of its member; a profile in no list has no row to write. */
    override fun insertInTx(entities: Iterable<MiniProfileData>, replace: Boolean) {
        db.beginTransaction()
        try {
            entities.forEach {
                val values = ContentValues().apply { put("DATA", gson.toJson(it)) }
                if (replace) db.update(DatabaseManager.TABLE, values, "MEMBERLOGIN = ?", arrayOf(it.memberlogin))
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun getMiniPrifleDataINMatchesTableOfType(type: Int) = rows("LIST_TYPE = ? AND LIST_TYPE < 100", listOf(type.toString()))

    fun getMiniPrifleDataINInboxTableOfType(type: Int) = rows("LIST_TYPE = ? AND LIST_TYPE >= 100", listOf(type.toString()))

    private fun rows(selection: String, args: List<String>): List<MiniProfileData> =
        db.query(DatabaseManager.TABLE, arrayOf("DATA"), selection, args.toTypedArray(), null, null, "ROW_ORDER").use { cursor ->
            generateSequence { if (cursor.moveToNext()) gson.fromJson(cursor.getString(0), MiniProfileData::class.java) else null }.toList()
        }
}
