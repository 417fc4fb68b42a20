package com.zalvara.android.ui.advanced_search.dataLayer.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.zalvara.android.R
import org.json.JSONArray
import org.json.JSONObject

/**
 * The app's local lookup database (partner-preference values). It is built at first use from the
 * data file res/raw/pp_lookup.json: table data_list holds the lists by tag (children carry a
 * sub-tag and their parent's value, the top countries a flag), table state the states with their
 * districts, table city the cities of each district.
 */
class DatabaseUtil(context: Context) {
    private val helper = Helper(context.applicationContext)

    /** The values of one list, in their order. */
    fun getTypeList(tag: String): MutableList<QueryResponseModel> =
        query("SELECT value, display_value FROM data_list WHERE tag = ? AND sub_tag = '' ORDER BY ordinal", tag)

    /** The row of [value] in table [type] ("data_list" or "state"), a list's own row before a child's. */
    fun getModelByValue(value: String, type: String): QueryResponseModel? =
        query("SELECT value, display_value FROM ${table(type)} WHERE value = ? ORDER BY sub_tag != '', ordinal LIMIT 1", value)
            .firstOrNull()

    /** The children of [parent] of kind [subTag] in table [type]. */
    fun getListByParent(parent: String, subTag: String, type: String): MutableList<QueryResponseModel> =
        query("SELECT value, display_value FROM ${table(type)} WHERE parent = ? AND sub_tag = ? ORDER BY ordinal", parent, subTag)

    fun getCountryTopList(tag: String): MutableList<QueryResponseModel> =
        query("SELECT value, display_value FROM data_list WHERE tag = ? AND sub_tag = '' AND top = 1 ORDER BY ordinal", tag)

    /** The rows of list [tag] whose values are among [values], in the list's order. */
    fun getDisplayValueForGenericList(tag: String, values: ArrayList<String>): MutableList<QueryResponseModel> {
        if (values.isEmpty()) return ArrayList()
        val marks = values.joinToString(",") { "?" }
        return query("SELECT value, display_value FROM data_list WHERE tag = ? AND sub_tag = '' AND value IN ($marks) ORDER BY ordinal",
            tag, *values.toTypedArray())
    }

    /**
     * Income ranges of list [tag] from [minOrdinal] on: in rupees when [currency] is INR (or not
     * given), else the US-dollar ranges kept under [subTag].
     */
    fun getCurencyList(subTag: String, tag: String, currency: String?, minOrdinal: Int): MutableList<QueryResponseModel> {
        val sub = if (currency == null || currency.equals("INR", true)) "" else subTag
        return query("SELECT value, display_value FROM data_list WHERE tag = ? AND sub_tag = ? AND ordinal >= ? ORDER BY ordinal",
            tag, sub, minOrdinal.toString())
    }

    fun getCityList(country: String, state: String, district: String): MutableList<QueryResponseModel> =
        query("SELECT value, display_value FROM city WHERE country = ? AND state = ? AND district = ? ORDER BY ordinal",
            country, state, district)

    /** The community [casteValue] of kind [subTag] under [religion] (a value of list [religionTag]), or null. */
    fun getCasteList(subTag: String, casteValue: String, religionTag: String, religion: String): QueryResponseModel? =
        query("SELECT value, display_value FROM data_list WHERE sub_tag = ? AND value = ? AND tag = ? AND parent = ? LIMIT 1",
            subTag, casteValue, religionTag, religion).firstOrNull()

    private fun table(type: String) = when (type) {
        "data_list", "state" -> type
        else -> throw IllegalArgumentException("No table $type")
    }

    private fun query(sql: String, vararg args: String): MutableList<QueryResponseModel> {
        val list = ArrayList<QueryResponseModel>()
        helper.readableDatabase.use { db ->
            db.rawQuery(sql, args).use { c: Cursor ->
                while (c.moveToNext()) list.add(QueryResponseModel().apply { value = c.getString(0); display_value = c.getString(1) })
            }
        }
        return list
    }

    private class Helper(private val context: Context) : SQLiteOpenHelper(context, "pp_lookup.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE data_list (tag TEXT, sub_tag TEXT, parent TEXT, value TEXT, display_value TEXT, ordinal INTEGER, top INTEGER)")
            db.execSQL("CREATE TABLE state (tag TEXT, sub_tag TEXT, parent TEXT, value TEXT, display_value TEXT, ordinal INTEGER)")
            db.execSQL("CREATE TABLE city (country TEXT, state TEXT, district TEXT, value TEXT, display_value TEXT, ordinal INTEGER)")
            val data = JSONObject(context.resources.openRawResource(R.raw.pp_lookup).bufferedReader().use { it.readText() })
            val lists = data.getJSONArray("data_list")
            for (i in 0 until lists.length()) {
                val list = lists.getJSONObject(i)
                val top = list.optJSONArray("top")?.let { t -> (0 until t.length()).map { t.getString(it) } } ?: emptyList()
                rows(list.getJSONArray("values")) { n, value, display ->
                    db.insert("data_list", null, row(list.getString("tag"), list.optString("sub_tag"), list.optString("parent"), value, display, n)
                        .apply { put("top", if (value in top) 1 else 0) })
                }
            }
            // Places: country -> state -> district -> cities. A state is a child of its country in
            // data_list and in state, where its districts hang under it.
            val places = data.getJSONObject("places")
            for (country in places.keys()) {
                val states = places.getJSONObject(country)
                for ((s, state) in states.keys().asSequence().withIndex()) {
                    db.insert("data_list", null, row("country", "state", country, state, state, s).apply { put("top", 0) })
                    db.insert("state", null, row("country", "state", country, state, state, s))
                    val districts = states.getJSONObject(state)
                    for ((d, district) in districts.keys().asSequence().withIndex()) {
                        db.insert("state", null, row("state", "district", state, district, district, d))
                        rows(districts.getJSONArray(district)) { n, value, display ->
                            db.insert("city", null, ContentValues().apply {
                                put("country", country); put("state", state); put("district", district)
                                put("value", value); put("display_value", display); put("ordinal", n)
                            })
                        }
                    }
                }
            }
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

        /** Each entry is a value shown as it is, or a [value, display value] pair. */
        private fun rows(values: JSONArray, add: (Int, String, String) -> Unit) {
            for (n in 0 until values.length()) {
                val pair = values.optJSONArray(n)
                if (pair != null) add(n, pair.getString(0), pair.getString(1)) else add(n, values.getString(n), values.getString(n))
            }
        }

        private fun row(tag: String, subTag: String, parent: String, value: String, display: String, ordinal: Int) = ContentValues().apply {
            put("tag", tag); put("sub_tag", subTag); put("parent", parent)
            put("value", value); put("display_value", display); put("ordinal", ordinal)
        }
    }
}
