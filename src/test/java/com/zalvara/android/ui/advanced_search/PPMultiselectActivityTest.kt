/*
 * Drives PPMultiselectActivity for many option numbers, each passed as optionClicked together with
 * the current selection and a parent list in extras. open() puts every extra by its type and
 * builds the activity. views() lays the RecyclerView out on a large area so every adapter position
 * has a holder. rows(), tap(), answer() and chips() read or drive those views and the confirm
 * dialog, and each action idles the main looper so the list has redrawn before the next read.
 * apply() clicks apply, asserts the screen finished with RESULT_OK and returns the result intent,
 * whose checklist and checked_index the tests inspect.
 */
package com.zalvara.android.ui.advanced_search

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.Chip
import com.tamilshaadi.android.R
import com.zalvara.android.ui.advanced_search.dataLayer.entities.search.Caste_
import com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions.Caste
import com.zalvara.android.ui.advanced_search.dataLayer.entities.suggestions.District
import com.zalvara.android.ui.advanced_search.presentationLayer.ui.SecondScreen.PPMultiselectActivity
import com.zalvara.android.ui.custom.MultiSelectChipsView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.Serializable

@RunWith(RobolectricTestRunner::class)
class PPMultiselectActivityTest {
    private fun open(option: Int, vararg extras: Pair<String, Any>): PPMultiselectActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), PPMultiselectActivity::class.java).putExtra("optionClicked", option)
        // Int and String use their own putExtra overloads; anything else, such as the ArrayLists
        // here, must be Serializable or the cast throws.
        for ((key, value) in extras) when (value) {
            is Int -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value as Serializable)
        }
        return Robolectric.buildActivity(PPMultiselectActivity::class.java, intent).setup().get()
    }

    private fun PPMultiselectActivity.views(): List<View> {
        val list = findViewById<RecyclerView>(R.id.rv_multiselect)
        // Idles first so pending adapter updates land before the list is measured.
        shadowOf(mainLooper).idle()
        // Lays the list out on a 1000 by 20000 pixel area so every row gets a view holder; an
        // off-screen row would give null and the !! below would throw.
        list.measure(0, 0); list.layout(0, 0, 1000, 20000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The rows as "[x] label" (checked), "[ ] label" or, for a header or link row, the plain label. */
    private fun PPMultiselectActivity.rows() = views().map {
        // A checked row reads as "[x] Hindu", an unchecked one as "[ ] Hindu", and a header keeps
        // its bare label.
        if (it is CompoundButton) (if (it.isChecked) "[x] " else "[ ] ") + it.text else (it as TextView).text.toString()
    }

    /**
     * Taps the first row with that label; first() throws if none matches, so a missing row fails
     * the test.
     */
    private fun PPMultiselectActivity.tap(label: String) =
        views().first { (it as TextView).text.toString() == label }.performClick().also { shadowOf(mainLooper).idle() }

    /**
     * Clicks a button of the latest AlertDialog, the question the screen asks when a pick would
     * leave "Doesn't Matter".
     */
    private fun PPMultiselectActivity.answer(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        shadowOf(mainLooper).idle()
    }

    private fun PPMultiselectActivity.chips() = findViewById<MultiSelectChipsView>(R.id.search_chip_view).let { g ->
        (0 until g.childCount).map { g.getChildAt(it) as Chip }
    }

    private fun PPMultiselectActivity.apply(): Intent {
        findViewById<View>(R.id.btn_apply).performClick()
        assertEquals(true, isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        return shadowOf(this).resultIntent
    }

    @Test
    fun picksReligionsAndReturnsThem() {
        // Option 2 is the religion list, with "Doesn't Matter" checked by default.
        val screen = open(2)
        assertEquals("Religion", screen.supportActionBar!!.title)
        assertEquals(listOf("[x] Doesn't Matter", "[ ] Hindu", "[ ] Muslim", "[ ] Christian", "[ ] Sikh", "[ ] Jain", "[ ] Buddhist", "[ ] Parsi"),
            screen.rows())
        // Leaving "open to all" asks first; NO keeps the pick.
        screen.tap("Hindu")
        screen.answer(DialogInterface.BUTTON_NEGATIVE)
        screen.tap("Jain")
        // Keeps the first row and the checked rows, showing "Doesn't Matter" cleared by the two
        // picks.
        assertEquals(listOf("[ ] Doesn't Matter", "[x] Hindu", "[x] Jain"), screen.rows().filterIndexed { i, r -> i == 0 || r.startsWith("[x]") })
        assertEquals(listOf("Hindu", "Jain"), screen.chips().map { it.text.toString() })
        val result = screen.apply()
        assertEquals(arrayListOf("Hindu", "Jain"), result.getStringArrayListExtra("checklist"))
        assertEquals(5, result.getIntExtra("checked_index", -1))
        // The option number is passed back, so the caller can tell which list answered.
        assertEquals(2, result.getIntExtra("optionClicked", 0))
    }

    @Test
    fun openToAllAndPreselectedValues() {
        // YES keeps "Doesn't Matter" and drops the pick.
        val fresh = open(1)
        // Option 1 starts at "Doesn't Matter"; YES on the question drops the tap.
        fresh.tap("Divorced")
        fresh.answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(listOf("[x] Doesn't Matter"), fresh.rows().filter { it.startsWith("[x]") })
        // An open-to-all result carries an empty checklist.
        assertEquals(arrayListOf<String>(), fresh.apply().getStringArrayListExtra("checklist"))

        val saved = open(1, "selectedList" to arrayListOf("Divorced", "Widowed"))
        // Preselected values arrive checked, and "Doesn't Matter" is then unchecked.
        assertEquals(listOf("[ ] Doesn't Matter", "[ ] Never Married", "[x] Divorced", "[x] Widowed"), saved.rows().take(4))
        // Unchecking the last pick, here through its chip, falls back to "Doesn't Matter"; checking
        // "Doesn't Matter" clears the others.
        saved.tap("Widowed")
        // Removes the remaining pick through its chip's close icon.
        saved.chips().single().performCloseIconClick()
        shadowOf(saved.mainLooper).idle()
        assertEquals(listOf("[x] Doesn't Matter"), saved.rows().filter { it.startsWith("[x]") })
        assertEquals(listOf("Doesn't Matter"), saved.chips().map { it.text.toString() })
        // The "Doesn't Matter" chip has no close icon, so it cannot be removed.
        assertEquals(false, saved.chips().single().isCloseIconVisible)
        saved.tap("Never Married")
        // NO keeps "Never Married" checked before "Doesn't Matter" is tapped.
        saved.answer(DialogInterface.BUTTON_NEGATIVE)
        saved.tap("Doesn't Matter")
        assertEquals(listOf("[x] Doesn't Matter"), saved.rows().filter { it.startsWith("[x]") })
    }

    @Test
    fun communitiesUnderTheirReligions() {
        val chosen = Caste_().apply { caste = "Nadar"; religion = "Christian" }
        val screen = open(3, "selectedList" to arrayListOf(chosen), "parentList" to arrayListOf("Muslim", "Christian"))
        assertEquals("Community", screen.supportActionBar!!.title)
        // Each religion from parentList becomes a header followed by its communities, and the
        // preselected Caste_ is checked under its own religion.
        assertEquals(listOf("[ ] Doesn't Matter", "Muslim", "[ ] Sunni", "[ ] Shia", "[ ] Labbai",
            "Christian", "[ ] Roman Catholic", "[ ] Protestant", "[x] Nadar"), screen.rows())
        screen.tap("Shia")
        @Suppress("UNCHECKED_CAST")
        val picked = screen.apply().getSerializableExtra("checklist") as ArrayList<Caste_>
        // The result lists Caste_ values in row order, so the later-tapped community under the
        // first religion comes first.
        assertEquals(listOf("Muslim Shia", "Christian Nadar"), picked.map { "${it.religion} ${it.caste}" })

        // The same community under two religions: unchecking one keeps the other.
        val both = open(3, "selectedList" to arrayListOf(Caste_().apply { caste = "Nadar"; religion = "Hindu" }, chosen),
            "parentList" to arrayListOf("Hindu", "Christian"))
        // Both lists have a "Nadar" row; first() finds the one under Hindu, the first header, and
        // unchecks only that one.
        both.tap("Nadar")
        both.tap("Pillai")
        @Suppress("UNCHECKED_CAST")
        val kept = both.apply().getSerializableExtra("checklist") as ArrayList<Caste_>
        assertEquals(listOf("Hindu Pillai", "Christian Nadar"), kept.map { "${it.religion} ${it.caste}" })
    }

    @Test
    fun statesDistrictsAndProfessionsUnderTheirParents() {
        // Option 7 puts states under their countries, checking "Doesn't Matter" when the selection
        // is empty.
        assertEquals(listOf("[x] Doesn't Matter", "USA", "[ ] California", "[ ] New Jersey", "UK", "[ ] England"),
            open(7, "selectedList" to arrayListOf<String>(), "parentList" to arrayListOf("USA", "UK")).rows())
        // Option 8 puts districts under their state, with the preselected district checked.
        assertEquals(listOf("[ ] Doesn't Matter", "Karnataka", "[x] Bangalore Urban", "[ ] Mysore"),
            open(8, "selectedList" to arrayListOf("Bangalore Urban"), "parentList" to arrayListOf("Karnataka")).rows())
        // Option 14 puts professions under their category headers.
        val work = open(14, "selectedList" to arrayListOf<String>(), "parentList" to arrayListOf("Medical"))
        assertEquals("Working As", work.supportActionBar!!.title)
        assertEquals(listOf("[x] Doesn't Matter", "Medical", "[ ] Doctor", "[ ] Nurse", "[ ] Pharmacist"), work.rows())
    }

    @Test
    fun topCountriesThenAll() {
        val screen = open(6, "selectedList" to arrayListOf("Singapore"))
        // Five top countries, then the selected one if it is not among them, then a link row.
        assertEquals(listOf("[ ] Doesn't Matter", "[ ] India", "[ ] USA", "[ ] UK", "[ ] Canada", "[ ] UAE", "[x] Singapore", "Show all countries"),
            screen.rows())
        screen.tap("UK")
        // The link expands the list to twelve rows and keeps both picks checked.
        screen.tap("Show all countries")
        val all = screen.rows()
        assertEquals(12, all.size)
        assertEquals(listOf("[x] UK", "[x] Singapore"), all.filter { it.startsWith("[x]") })
        assertEquals(arrayListOf("UK", "Singapore"), screen.apply().getStringArrayListExtra("checklist"))
    }

    @Test
    fun searchFiltersAndClearingGoesBackToOpenToAll() {
        val screen = open(4, "selectedList" to arrayListOf("Tamil"))
        // Typing "AM" keeps the rows whose labels contain it in any case, so two languages remain.
        screen.findViewById<EditText>(R.id.et_seacrch).setText("AM")
        assertEquals(listOf("[x] Tamil", "[ ] Malayalam"), screen.rows())
        // Clearing the search restores all eight rows, and the test expects the pick to fall back
        // to "Doesn't Matter".
        screen.findViewById<View>(R.id.img_cancel).performClick()
        assertEquals(8, screen.rows().size)
        assertEquals(listOf("[x] Doesn't Matter"), screen.rows().filter { it.startsWith("[x]") })
    }

    @Test
    fun dietLeavesOutEggetarian() {
        // Option 15 lists the diets with no eggetarian row.
        assertEquals(listOf("[x] Doesn't Matter", "[ ] Veg", "[ ] Non-Veg", "[ ] Jain", "[ ] Vegan"),
            open(15, "selectedList" to arrayListOf<String>()).rows())
    }

    @Test
    fun incomeAndCurrencyAreOneChoice() {
        val from = open(22, "selected_currency" to "INR", "selectedList" to arrayListOf("200000"))
        // The income option hides the rl_multiselect area.
        assertEquals(View.GONE, from.findViewById<View>(R.id.rl_multiselect).visibility)
        // Stored values are shown as labels, so 200000 appears as "Rs. 2 Lakh".
        assertEquals(listOf("[ ] Rs. 0", "[ ] Rs. 1 Lakh", "[x] Rs. 2 Lakh"), from.rows().take(3))
        from.tap("Rs. 7 Lakh")
        // Income is a single choice: a new tap unchecks the old amount.
        assertEquals(listOf("[x] Rs. 7 Lakh"), from.rows().filter { it.startsWith("[x]") })
        val result = from.apply()
        // The checklist carries the raw amount, 700000, not its label.
        assertEquals(arrayListOf("700000"), result.getStringArrayListExtra("checklist"))
        assertEquals(4, result.getIntExtra("checked_index", -1))

        // With minimum ordinal 4 the "to" list keeps just the three top USD amounts.
        val to = open(21, "selected_currency" to "USD", "selectedList" to arrayListOf<String>(), "selected_min_ordinal" to 4)
        assertEquals(listOf("[ ] $100,000", "[ ] $150,000", "[ ] $150,000 and above"), to.rows())

        val currency = open(23, "selectedList" to arrayListOf("INR"), "parentList" to arrayListOf("USD", "INR"))
        assertEquals(listOf("[x] Indian Rupee (INR)", "[ ] US Dollar (USD)"), currency.rows())
        currency.tap("US Dollar (USD)")
        // Currency is also a single choice, returned as its code.
        assertEquals(arrayListOf("USD"), currency.apply().getStringArrayListExtra("checklist"))
    }

    @Test
    fun suggestedListsSelectAll() {
        val education = open(17, "selectedList" to arrayListOf<String>(), "parentList" to arrayListOf("Masters", "Doctorate"))
        // "Select All" heads the list, and the items come out as Doctorate then Masters, whatever
        // the parentList order.
        assertEquals(listOf("[ ] Select All", "[ ] Doctorate", "[ ] Masters"), education.rows())
        education.tap("Select All")
        assertEquals(listOf("[x] Select All", "[x] Doctorate", "[x] Masters"), education.rows())
        education.tap("Doctorate")
        // Unchecking any item clears "Select All"; checking it again ticks "Select All" back.
        assertEquals(listOf("[ ] Select All", "[ ] Doctorate", "[x] Masters"), education.rows())
        education.tap("Doctorate")
        assertEquals("[x] Select All", education.rows()[0])
        education.tap("Select All")
        assertEquals(listOf("[ ] Select All", "[ ] Doctorate", "[ ] Masters"), education.rows())

        // Cities: the first city of each district; a district the database lacks adds no row.
        val districts = arrayListOf(District("India", "Tamil Nadu", "Coimbatore"), District("India", "Tamil Nadu", "Salem"),
            District("USA", "California", "Santa Clara"))
        val cities = open(18, "parentList" to districts)
        assertEquals(listOf("[ ] Select All", "[ ] Coimbatore", "[ ] San Jose"), cities.rows())
        cities.tap("San Jose")
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Santa Clara"), (cities.apply().getSerializableExtra("checklist") as ArrayList<District>).map { it.value })

        // The community listed under Muslim as Nadar gets no row and stays out of the Select All
        // result.
        val castes = open(16, "parentList" to arrayListOf(Caste("Pillai", "Hindu"), Caste("Nadar", "Muslim"), Caste("Sunni", "Muslim")))
        assertEquals("Suggested Communities", castes.supportActionBar!!.title)
        castes.tap("Select All")
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("Pillai", "Sunni"), (castes.apply().getSerializableExtra("checklist") as ArrayList<Caste>).map { it.value })
    }

    @Test
    fun cancelAndUpReturnNothing() {
        val screen = open(26, "selectedList" to arrayListOf<String>())
        assertEquals("Smoke", screen.supportActionBar!!.title)
        // Cancel finishes the screen with RESULT_CANCELED, so the caller gets nothing.
        screen.findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(true, screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        val up = open(29, "selectedList" to arrayListOf<String>())
        // The home menu item finishes the screen just as cancel does.
        shadowOf(up).clickMenuItem(android.R.id.home)
        assertEquals(true, up.isFinishing)
    }
}
