package com.zalvara.android.data.Dao

import android.database.sqlite.SQLiteDatabase

/** Reads and writes one kind of row of the app's local database. */
abstract class AbstractDao<T, K>(protected val db: SQLiteDatabase) {
    /** A column and the value it must hold. */
    class ColumnPair<A, B>(val column: A, val value: B)

    /** The rows whose columns hold all the given values. */
    abstract fun queryDeep(vararg where: ColumnPair<*, *>): List<T>

    /** Writes the rows in one transaction; [replace] overwrites the rows already there. */
    abstract fun insertInTx(entities: Iterable<T>, replace: Boolean)
}
