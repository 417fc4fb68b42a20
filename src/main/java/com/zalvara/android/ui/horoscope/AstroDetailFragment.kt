/*
 * Shows and edits a member's horoscope birth details (country, city, birth time, display language,
 * format, manglik) and a horoscope privacy choice. When the view is created, the fragment binds
 * its views, chooses view or edit mode from the arguments, hides sections the visibility use case
 * rejects, and starts two repository fetches on IO coroutines. Each fetch posts its result back to
 * the main thread, where onDetailsLoaded fills the fields and records a snapshot for change
 * tracking. Field values come back from AstroViewsSelectionActivity through request codes in
 * onActivityResult, or from in-place dialogs. Saving validates the fields, compares them with the
 * loaded data, and then sends either the full body plus privacy or only the privacy; a successful
 * full save switches to view mode and tracks what changed.
 */
package com.zalvara.android.ui.horoscope

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import com.justadeveloper96.helpers.arch.Status
import com.zalvara.android.analytics.EventTracker
import com.zalvara.android.analytics.TrackingEventFactory
import com.zalvara.android.data.network.RetroFitRestClient
import com.zalvara.android.data.network.models.AstroData
import com.zalvara.android.data.network.models.AstroDataBody
import com.zalvara.android.data.network.models.HoroscopeDetail
import com.zalvara.android.data.network.models.HoroscopeDetailsData
import com.zalvara.android.data.network.models.HoroscopeDetailsModel
import com.zalvara.android.data.network.models.PrivacyBodyInset
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopeModel
import com.zalvara.android.data.network.models.response.astro.SaveHoroscopePrivacySettingModel
import com.zalvara.android.data.preference.IPreferenceHelper
import com.zalvara.android.data.preference.PreferenceUtil
import com.zalvara.android.di.AppInjector
import com.zalvara.android.tracking.TrackableEvent
import com.zalvara.android.ui.astro.AstroViewsSelectionActivity
import com.zalvara.android.ui.base.BaseFragment
import com.zalvara.android.ui.custom.CustomProgressDialog
import com.zalvara.android.ui.custom.CustomTimePicker
import com.zalvara.android.ui.custom.OnTimePickerListener
import com.zalvara.android.ui.main.PromoPageController
import com.zalvara.android.ui.profile.detail.ProfileRepository
import com.zalvara.android.utils.CommonBroadcastForBatch
import com.zalvara.android.utils.ZalvaraUtils
import com.tamilshaadi.android.R
import kotlinx.android.synthetic.main.add_horoscope_dtl.txt_astro_manglik
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import java.util.HashMap
import java.util.Locale
import javax.inject.Inject

/**
 * The form switches between two modes: edit mode makes this fragment the click listener of every
 * option row and its text, and view mode removes those listeners, hides the save button and shows
 * an edit menu item instead.
 */
class AstroDetailFragment : BaseFragment(), View.OnClickListener {
    /**
     * Decides which sections are shown and also which optional fields validateFields requires.
     */
    @Inject
    lateinit var visibilityUseCase: AstroSectionVisibilityUseCase
    /**
     * Source of the horoscope details and privacy fetches and of both save calls; it is only
     * called from IO-dispatched coroutines here.
     */
    @Inject
    lateinit var astroRepo: AstroRepository
    @Inject
    lateinit var prefHelper: IPreferenceHelper
    /**
     * Told that a horoscope was added, but only when the fragment finishes after a successful
     * save.
     */
    @Inject
    @JvmField
    var profileDetailRepo: ProfileRepository? = null
    /**
     * Receives one parameter map per changed field from trackEvents.
     */
    @Inject
    @JvmField
    var trackingCallback: EventTracker? = null

    private var astroCall: Call<SaveHoroscopeModel>? = null
    private var privacyCall: Call<SaveHoroscopePrivacySettingModel>? = null
    private var detailsCall: Call<HoroscopeDetailsModel>? = null
    private var apiInterface: RetroFitRestClient.RetroApiInterface? = null

    /**
     * Privacy labels from R.array.horoscope_privacy; their positions 0, 1 and 2 match the indexes
     * returned by getPrivacyIndex. This is lateinit and must be loaded before initViews reads
     * index 0.
     */
    lateinit var privacyItemArray: Array<String>

    private var countryText: TextView? = null
    private var languageText: TextView? = null
    private var cityText: TextView? = null
    private var formatText: TextView? = null
    private var manglikText: TextView? = null
    private var birthTimeText: TextView? = null
    private var saveButton: Button? = null
    private var progressDialog: CustomProgressDialog? = null
    private var privacyText: TextView? = null
    /**
     * Holds a HoroscopePrivacy key rather than the label on screen; both save calls send "Show
     * All" when it is null.
     */
    private var privacyValue: String? = ""
    private var privacyEditIcon: ImageView? = null
    // true while the saved details are shown read-only
    private var isViewMode: Boolean = false
    /**
     * The last loaded model, used as the baseline for change detection in validateAndSave and
     * reloaded into the fields on back navigation.
     */
    private var horoscopeDetails: HoroscopeDetailsModel? = null
    /**
     * The row preselected in the accurate/approx dialog: 1 for approx and 0 otherwise.
     */
    private var approxIndex: Int = 0
    private var isUpdateBroadcastSent: Boolean = false
    private var drawerLayout: DrawerLayout? = null
    private var drawerContent: LinearLayout? = null

    private var countryOption: LinearLayout? = null
    private var languageOption: LinearLayout? = null
    private var cityOption: LinearLayout? = null
    private var formatOption: LinearLayout? = null
    private var manglikOption: LinearLayout? = null
    private var birthTimeOption: LinearLayout? = null
    private var privacyOption: LinearLayout? = null
    /**
     * Set after a successful full save; it is returned as IS_HOROSCOPE_JUST_ADDED and triggers the
     * profile repository notification.
     */
    private var isHoroscopeJustAdded: Boolean = false
    /**
     * Each request code tells onActivityResult which field the returned "DATA" string belongs to.
     */
    private val languageRequestCode = 11
    private val countryRequestCode = 12
    private val formatRequestCode = 13
    private val birthTimeRequestCode = 14
    private val cityRequestCode = 15
    private val manglikRequestCode = 16
    /**
     * Text of an unset field; it is sent as an empty string to the selection screens and fails
     * validation.
     */
    private val selectPlaceholder = "Select"
    /**
     * Kept apart from cityText so that hasAnyChange can compare it with the server's cityofbirth
     * as well as the display name, and so buildAstroBody sends it as the city.
     */
    private var cityOfBirth: String = ""
    private var languageFormat: String = ""
    /**
     * These four birth-time parts are filled from the server when all four are present, or parsed
     * from the birth time text after the time screen returns.
     */
    private var birthHour: String = ""
    private var birthMinute: String = ""
    private var birthAmPm: String = ""
    private var timeQuality: String = ""

    /**
     * Snapshot of the shown texts taken after details load; collectChangedValues diffs against it
     * after a save. Its keys must match the ones used there.
     */
    private val trackingValues: MutableMap<String, String> = HashMap()

    companion object {
        // A static shared by all instances; finishWithResult sets it to the label of the privacy
        // value being returned.
        @JvmField
        var selectedPrivacyLabel: String? = null
    }

    /**
     * A null on either side counts as unchanged, so a field the server did not send never triggers
     * a save. Otherwise the comparison trims and ignores case: " Chennai" against "chennai" gives
     * false.
     */
    private fun isDifferentText(current: String?, original: String?): Boolean {
        if (current == null || original == null) return false
        return !original.trim { it <= ' ' }.equals(current.trim { it <= ' ' }, ignoreCase = true)
    }

    /**
     * Looks up every row and text view; the privacy label starts at the first entry until the
     * fetched privacy setting replaces it.
     */
    private fun initViews(view: View) {
        countryOption = view.findViewById(R.id.option_country)
        languageOption = view.findViewById(R.id.option_display_language)
        cityOption = view.findViewById(R.id.option_city)
        formatOption = view.findViewById(R.id.option_astro_format)
        manglikOption = view.findViewById(R.id.option_astro_manglik)
        birthTimeOption = view.findViewById(R.id.astro_birth_time)

        countryText = view.findViewById(R.id.txt_country)
        languageText = view.findViewById(R.id.txt_language)
        cityText = view.findViewById(R.id.txt_city)
        formatText = view.findViewById(R.id.txt_astro_format)
        manglikText = view.findViewById(R.id.txt_astro_manglik)
        birthTimeText = view.findViewById(R.id.txt_birth_time)
        saveButton = view.findViewById(R.id.btn_save_astro_dtl)
        privacyOption = view.findViewById(R.id.ll_change_privacy)
        privacyEditIcon = view.findViewById(R.id.btnChangePrivacySetting)
        privacyText = view.findViewById(R.id.privacy_txt)
        privacyText!!.text = privacyItemArray[0]

        // Touching outside the dialog does not close it; showProgressDialog also makes it
        // non-cancelable.
        progressDialog = CustomProgressDialog(activity, R.drawable.green_bg).apply {
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Invalidating the menu reruns onCreateOptionsMenu, which reads isViewMode, so callers set the
     * mode before calling this.
     */
    private fun refreshOptionsMenu() {
        requireActivity().invalidateOptionsMenu()
    }

    /**
     * A missing view counts as not blank, so validation does not block on it.
     */
    private fun isBlank(text: TextView?): Boolean {
        if (text == null) return false
        return text.text.toString().trim { it <= ' ' }.equals("", ignoreCase = true)
    }

    /**
     * Matches "Select" in any letter case after trimming.
     */
    private fun isPlaceholder(text: TextView?): Boolean {
        if (text == null) return false
        return text.text.toString().trim { it <= ' ' }.equals(selectPlaceholder, ignoreCase = true)
    }

    private fun markOwnHoroscopeAdded() {
        PreferenceUtil.getInstance(activity).setPreference("own_horoscope_added", true)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
     */
    private fun setSectionVisibility(view: ViewGroup, section: AstroSections) {
        view.visibility = if (visibilityUseCase.isVisible(section)) View.VISIBLE else View.GONE
    }

    /**
     * Sends the current format as "selected_format", with the placeholder replaced by an empty
     * string, and launches the format screen under formatRequestCode.
     */
    private fun openFormatSelection(intent: Intent, bundle: Bundle) {
        val formatView = formatText
        if (formatView != null) {
            val selected = isPlaceholder(formatView)
            intent.putExtra("selected_format", if (selected) "" else formatView.text.toString())
            val cityView = cityText
            if (cityView != null) {
                bundle.putString("selected_city", if (isPlaceholder(cityView)) "" else cityView.text.toString())
            }
            intent.putExtra("FRAGMENT_NAME", AstroViewsSelectionActivity.FragmentsList.AstroFormatFragment.ordinal)
            startActivityForResult(intent, formatRequestCode)
        }
    }

    /**
     * The city screen gets the current country as "selected_country", or an empty string for the
     * placeholder. If the country or city view is missing, a toast asks for a country instead.
     */
    private fun openCitySelection(intent: Intent, bundle: Bundle) {
        val countryView = countryText
        if (countryView != null) {
            val countryText = countryView.text.toString()
            val countryNotSelected = countryText.equals("", ignoreCase = true)
            val countryPlaceholder = isPlaceholder(countryView)
            if (countryPlaceholder && countryNotSelected) {
                showSelectCountryToast()
                return
            }
            intent.putExtra("selected_country", if (countryPlaceholder) "" else countryView.text.toString())
            val cityView = cityText
            if (cityView != null) {
                bundle.putString("selected_city", if (isPlaceholder(cityView)) "" else cityView.text.toString())
                intent.putExtra("FRAGMENT_NAME", AstroViewsSelectionActivity.FragmentsList.AstroCityFragment.ordinal)
                startActivityForResult(intent, cityRequestCode)
                return
            }
        }
        showSelectCountryToast()
    }

    /**
     * Posts the astro-update flag through the shared batch broadcast helper.
     */
    private fun sendAstroUpdateBroadcast() {
        val broadcast = CommonBroadcastForBatch(context)
        broadcast.setAstroUpdate(true)
        broadcast.sendBroadcast()
    }

    /**
     * Launches the country screen under countryRequestCode with the current country, sent as an
     * empty string while it shows the placeholder.
     */
    private fun openCountrySelection(intent: Intent) {
        val countryView = countryText
        if (countryView != null) {
            intent.putExtra("selected_country", if (isPlaceholder(countryView)) "" else countryView.text.toString())
            intent.putExtra("FRAGMENT_NAME", AstroViewsSelectionActivity.FragmentsList.AstroCountryFragment.ordinal)
            startActivityForResult(intent, countryRequestCode)
        }
    }

    /**
     * Same as country selection, but for display language under languageRequestCode.
     */
    private fun openLanguageSelection(intent: Intent) {
        val languageView = languageText
        if (languageView != null) {
            intent.putExtra("selected_language", if (isPlaceholder(languageView)) "" else languageView.text.toString())
            intent.putExtra("FRAGMENT_NAME", AstroViewsSelectionActivity.FragmentsList.AstroLanguageFragment.ordinal)
            startActivityForResult(intent, languageRequestCode)
        }
    }

    private fun showSelectCountryToast() {
        Toast.makeText(activity, "Please select country first", Toast.LENGTH_LONG).show()
    }

    /**
     * Only notifies the profile repository if a save in this fragment succeeded.
     */
    private fun notifyEditFinished() {
        if (isHoroscopeJustAdded) profileDetailRepo?.onHoroscopeAdded()
    }

    /**
     * The save button is not listed here because enterViewMode hides it instead.
     */
    private fun disableClickListeners() {
        countryOption?.let { removeClickListener(it) }
        languageOption?.let { removeClickListener(it) }
        cityOption?.let { removeClickListener(it) }
        formatOption?.let { removeClickListener(it) }
        manglikOption?.let { removeClickListener(it) }
        birthTimeOption?.let { removeClickListener(it) }
        privacyOption?.let { removeClickListener(it) }
        formatText?.let { removeClickListener(it) }
        manglikText?.let { removeClickListener(it) }
        cityText?.let { removeClickListener(it) }
        birthTimeText?.let { removeClickListener(it) }
        languageText?.let { removeClickListener(it) }
        countryText?.let { removeClickListener(it) }
        privacyEditIcon?.let { removeClickListener(it) }
    }

    private fun saveAstroDetails() {
        validateAndSave()
    }

    /**
     * The body is built on the main thread before the launch because it reads view texts. Both
     * saves then run in order on IO. Only the astro response decides between success and the retry
     * alert; the privacy response is not checked. View updates are posted back to Main.
     */
    private fun saveAstroDetailsToServer() {
        showProgressDialog()
        val body = buildAstroBody()
        lifecycleScope.launch(Dispatchers.IO) {
            val astroResponse = astroRepo.saveAstroDetails(body)
            astroRepo.savePrivacySetting(PrivacyBodyInset(privacyValue ?: "Show All"))
            lifecycleScope.launch(Dispatchers.Main) {
                hideProgressDialog()
                if (astroResponse.status == Status.SUCCESS) {
                    // After this, the form is read-only and the menu shows the edit item.
                    enterViewMode()
                    isHoroscopeJustAdded = true
                    showSavedMessage()
                    markOwnHoroscopeAdded()
                    // isUpdateBroadcastSent is only ever set to true, so the update broadcast goes
                    // out at most once per fragment instance, even after several successful saves.
                    if (!isUpdateBroadcastSent) {
                        isUpdateBroadcastSent = true
                        sendAstroUpdateBroadcast()
                    }
                    // Runs after view mode is set, diffing the saved texts against the snapshot
                    // taken at load.
                    trackNotificationEvents()
                } else {
                    showRetryError()
                }
            }
        }
    }

    /**
     * Used when only the privacy changed. The confirmation alert is shown whatever the server
     * returns.
     */
    private fun savePrivacySettingOnServer() {
        showProgressDialog()
        lifecycleScope.launch(Dispatchers.IO) {
            astroRepo.savePrivacySetting(PrivacyBodyInset(privacyValue ?: "Show All"))
            lifecycleScope.launch(Dispatchers.Main) {
                hideProgressDialog()
                showAlert("Your privacy setting saved")
            }
        }
    }

    /**
     * Fills the fields from the loaded data and clears them when the model or its data is null;
     * every path returns false. A missing value shows the placeholder, and cityOfBirth takes the
     * display name.
     */
    private fun populateFromDetails(): Boolean {
        val details = horoscopeDetails ?: run {
            clearFields()
            return false
        }
        val data = details.data ?: run {
            clearFields()
            return false
        }

        countryText?.text = data.countryofbirth ?: selectPlaceholder
        cityText?.text = data.cityofbirth_display ?: selectPlaceholder
        cityOfBirth = data.cityofbirth_display ?: selectPlaceholder
        data.stateofbirth
        formatText?.text = data.horoscope_style ?: selectPlaceholder
        manglikText?.text = data.manglik_dosham ?: selectPlaceholder
        languageText?.text = data.language_display ?: selectPlaceholder
        languageFormat = data.language_format ?: ""

        if (data.timeofbirth_display != null) {
            // Trims the text and strips commas; for example, "10:30, AM" becomes "10:30 AM".
            birthTimeText?.text = data.timeofbirth_display.trim { it <= ' ' }.replace(",", "")
        } else {
            birthTimeText?.text = selectPlaceholder
        }

        // The time parts are copied only when all four are present; otherwise all four are cleared
        // so that none is left over from earlier data.
        if (data.timeofbirth_hour != null && data.timeofbirth_min != null &&
            data.timeofbirth_ampm != null && data.time_quality != null) {
            birthHour = data.timeofbirth_hour
            birthMinute = data.timeofbirth_min
            birthAmPm = data.timeofbirth_ampm
            timeQuality = data.time_quality
            // For example, time_quality "Approx" gives approxIndex 1, and "accurate" gives 0.
            approxIndex = if (timeQuality.equals("approx", ignoreCase = true)) 1 else 0
        } else {
            birthHour = ""
            birthMinute = ""
            birthAmPm = ""
            timeQuality = ""
        }

        return false
    }

    /**
     * Resets every field to the placeholder and empties the hidden time, city and language parts,
     * so hasAnyChange later compares empty strings against the server values.
     */
    private fun clearFields() {
        countryText?.text = selectPlaceholder
        cityText?.text = selectPlaceholder
        formatText?.text = selectPlaceholder
        manglikText?.text = selectPlaceholder
        languageText?.text = selectPlaceholder
        birthTimeText?.text = selectPlaceholder
        cityOfBirth = ""
        languageFormat = ""
        setPrivacyText("")
        birthHour = ""
        birthMinute = ""
        birthAmPm = ""
        timeQuality = ""
    }

    /**
     * A failed fetch changes nothing. On success, the value and its label are applied on Main.
     * Half a second later the IO coroutine writes the status into horoscopeDetails; if the details
     * have not been loaded by then, the status is not stored there.
     */
    private fun callAstroPreferenceApi() {
        lifecycleScope.launch(Dispatchers.IO) {
            val response = astroRepo.getPrivacySettings()
            if (response.status != Status.SUCCESS) return@launch
            lifecycleScope.launch(Dispatchers.Main) {
                val details = response.data
                if (details != null) {
                    privacyValue = details.horoscope_status
                    setPrivacyText(details.horoscope_status)
                }
            }
            delay(500)
            horoscopeDetails?.data?.horoscope_status = response.data?.horoscope_status
        }
    }

    /**
     * A null view is recorded as the text "null" because toString is called on a null text. These
     * keys are the ones collectChangedValues and the tracked events use.
     */
    private fun recordTrackingValues() {
        trackingValues["Country of Birth"] = countryText?.text.toString().trim { it <= ' ' }
        trackingValues["City of Birth"] = cityText?.text.toString().trim { it <= ' ' }
        trackingValues["Time of Birth"] = birthTimeText?.text.toString().trim { it <= ' ' }
        trackingValues["Language of Display"] = languageText?.text.toString().trim { it <= ' ' }
        trackingValues["Format"] = formatText?.text.toString().trim { it <= ' ' }
        trackingValues["Manglik"] = manglikText?.text.toString().trim { it <= ' ' }
        trackingValues["Horoscope Privacy Settings"] = privacyText?.text.toString().trim { it <= ' ' }
    }

    /**
     * Parses the birth time text by fixed positions, so the text must begin with "hh:mm". Text
     * shorter than five characters makes the substring calls throw.
     */
    private fun refreshTimeFields() {
        birthHour = getBirthHourPart()
        birthMinute = getBirthMinutePart()
        birthAmPm = getAmPmValue()
        timeQuality = getTimeQualityValue()
    }

    /**
     * The accurate/approx choice only applies when OK is pressed: row 0 sets accurate and row 1
     * sets approx. Then a CustomTimePicker is created whose callback writes the picked time with
     * an " exact" or " approx" suffix. The hour, minute and AM/PM fields are not updated on this
     * path; buildAstroBody reads them from the text.
     */
    private fun showBirthTimePicker(index: Int) {
        val builder = AlertDialog.Builder(requireActivity(), R.style.MyDialog)
        builder.setSingleChoiceItems(R.array.approx_time, index) { _, _ -> }
        builder.setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                val list = (dialog as AlertDialog).listView
                val selected = list.checkedItemPosition
                if (selected == 0) {
                    setApproxIndex(0)
                    timeQuality = "accurate"
                } else if (selected == 1) {
                    timeQuality = "approx"
                    setApproxIndex(1)
                }
                // The suffix depends on timeQuality as set just above, so the quality must be
                // chosen before the time arrives.
                CustomTimePicker(OnTimePickerListener { time ->
                    val textView = birthTimeText
                    if (textView != null) {
                        val suffix = if (getTimeQualityField().equals("accurate", ignoreCase = true)) " exact" else " approx"
                        textView.text = time + suffix
                    }
                }, context)
            }
        })
        builder.show()
    }

    /**
     * Only the first element of a successful response is used. An empty list or a failed fetch
     * leaves the fields as they are.
     */
    private fun callAstroApi() {
        lifecycleScope.launch(Dispatchers.IO) {
            val response = astroRepo.getAstroDetails()
            if (response.status == Status.SUCCESS) {
                lifecycleScope.launch(Dispatchers.Main) {
                    val list = response.data
                    if (list != null && list.isNotEmpty()) {
                        onAstroDataReceived(list[0])
                    }
                }
            }
        }
    }

    /**
     * Sets the mode before refreshing the menu so that the menu without the edit item is built,
     * then rewires all click targets, including the save button.
     */
    private fun enterEditMode() {
        isViewMode = false
        refreshOptionsMenu()
        saveButton?.text = "SAVE & CONTINUE"
        saveButton?.visibility = View.VISIBLE
        setClickListeners()
    }

    /**
     * Checking isShowing avoids cancelling a dialog that is already gone.
     */
    private fun hideProgressDialog() {
        val dialog = progressDialog
        if (dialog != null && dialog.isShowing) dialog.cancel()
    }

    private fun showRetryError() {
        showAlert("Please try again in some time.")
    }

    /**
     * Checking isShowing avoids showing the dialog twice when saves overlap.
     */
    private fun showProgressDialog() {
        val dialog = progressDialog
        if (dialog != null && !dialog.isShowing) dialog.show()
        progressDialog?.setCancelable(false)
    }

    private fun showSavedMessage() {
        showAlert("You details have been saved")
    }

    /**
     * The label is taken from the checked row, and the key is mapped as 0 show_all, 1
     * when_i_contact, and anything else hidden. The dialog always opens with a row checked,
     * because currentIndex comes from getPrivacyIndex and lies between 0 and 2.
     */
    private fun showPrivacyDialog(currentIndex: Int) {
        val builder = AlertDialog.Builder(requireActivity(), R.style.MyDialog)
        builder.setTitle("Horoscope Settings")
        builder.setSingleChoiceItems(R.array.horoscope_privacy, currentIndex) { _, _ -> }
        builder.setNegativeButton("CANCEL") { dialog, _ -> dialog.dismiss() }
        builder.setPositiveButton("OK", object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                val list = (dialog as AlertDialog).listView
                val selected = list.checkedItemPosition
                privacyText?.text = privacyItemArray[selected]
                if (selected == 0) {
                    privacyValue = HoroscopePrivacy.show_all.key
                } else if (selected == 1) {
                    privacyValue = HoroscopePrivacy.when_i_contact.key
                } else {
                    privacyValue = HoroscopePrivacy.hidden.key
                }
            }
        })
        builder.show()
    }

    private fun showToast(text: String) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Stops at the first differing field. A field whose server value is null never counts. The
     * hidden city, language-format and time parts are checked as well as the visible texts.
     */
    private fun hasAnyChange(original: HoroscopeDetailsData): Boolean {
        return isDifferentField(countryText, original.countryofbirth) ||
            isDifferentField(cityText, original.cityofbirth_display) ||
            isDifferentText(cityOfBirth, original.cityofbirth) ||
            isDifferentField(formatText, original.horoscope_style) ||
            isDifferentField(manglikText, original.manglik_dosham) ||
            isDifferentField(languageText, original.language_display) ||
            isDifferentText(languageFormat, original.language_format) ||
            isDifferentField(birthTimeText, original.timeofbirth_display) ||
            isDifferentText(birthHour, original.timeofbirth_hour) ||
            isDifferentText(birthMinute, original.timeofbirth_min) ||
            isDifferentText(birthAmPm, original.timeofbirth_ampm) ||
            isDifferentText(timeQuality, original.time_quality)
    }

    private fun showAlert(message: String) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
        builder.setMessage(message)
        builder.create().show()
    }

    /**
     * With no details, or when the server reported "no_results" (nothing saved yet), every field
     * is validated and saved. Otherwise: edited fields lead to a full save and edit mode stays
     * until that succeeds; a privacy-only change saves just the privacy; and with no field changes
     * the form returns to view mode. For example, changing only show_all to hidden saves the
     * privacy and enters view mode.
     */
    private fun validateAndSave() {
        val details = horoscopeDetails
        if (details != null && details.data != null) {
            val data = details.data
            if (data.error != null && data.error.status_val != null &&
                data.error.status_val.equals("no_results", ignoreCase = true)) {
                validateFields()
                return
            }
            val hasChanges = hasAnyChange(data)
            val privacyChanged = if (data.horoscope_status != null) {
                isDifferentText(privacyValue, data.horoscope_status)
            } else {
                // When the server sent no status, any non-empty local privacy value counts as a
                // change.
                !privacyValue.isNullOrEmpty()
            }
            if (hasChanges) {
                validateFields()
            } else if (privacyChanged) {
                savePrivacySettingOnServer()
            }
            if (!hasChanges) enterViewMode()
            return
        }
        validateFields()
    }

    /**
     * Sets the mode before refreshing the menu so that the edit item is inflated.
     */
    private fun enterViewMode() {
        isViewMode = true
        refreshOptionsMenu()
        saveButton?.visibility = View.GONE
        disableClickListeners()
    }

    private fun removeClickListener(view: View) {
        view.setOnClickListener(null)
    }

    /**
     * Nothing is tracked when no field changed. The event reference comes from the
     * "notification_data" bundle; if that bundle is missing, nothing is sent. If there are no
     * arguments, requireArguments throws, and the catch block tracks with the "EvtRef" argument,
     * or with an empty string when arguments are null.
     */
    private fun trackNotificationEvents() {
        var trackingValue = ""
        val changedValues = collectChangedValues()
        try {
            val args = requireArguments()
            val bundle = args.getBundle("notification_data")
            if (bundle != null && !changedValues.isEmpty()) {
                val evtRef = bundle.getString("evt_ref", "")
                trackEvents(changedValues, evtRef)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            if (!changedValues.isEmpty()) {
                if (arguments != null) {
                    trackingValue = requireArguments().getString("EvtRef", "")
                }
                trackEvents(changedValues, trackingValue)
            }
        }
    }

    /**
     * "VIEW" in any letter case opens read-only; any other value, or no arguments, opens in edit
     * mode.
     */
    private fun setupInitialMode() {
        if (arguments != null && requireArguments().getString("OPENFRAGMENT") != null) {
            if (requireArguments().getString("OPENFRAGMENT").equals("VIEW", ignoreCase = true)) {
                enterViewMode()
            } else {
                enterEditMode()
            }
        } else {
            enterEditMode()
        }
    }

    /**
     * Sends one event per changed field, each carrying a single key/value pair, the
     * horoscope_detail landing screen and the non_mandatory_notification event type.
     */
    private fun trackEvents(values: Map<String, String>, evtRef: String) {
        for (key in values.keys) {
            val memberLogin = prefHelper.memberInfo.memberLogin
            val params = TrackingEventFactory.createEvent(
                memberLogin,
                evtRef,
                Pair(key, values[key]),
                PromoPageController.LANDING_SCREEN.horoscope_detail.name).toMutableMap()
            params["event_type"] = TrackableEvent.non_mandatory_notification.name
            trackingCallback?.invoke(params)
        }
    }

    private fun setClickListener(view: View) {
        view.setOnClickListener(this)
    }

    /**
     * Shows the label for a privacy key; an unknown key shows the first label.
     */
    private fun setPrivacyText(value: String?) {
        privacyText?.text = getPrivacyLabel(value)
    }

    /**
     * Checks run in a fixed order and the first failure shows a toast and stops. Country, city and
     * birth time are always required; language, format and manglik are required only while their
     * section is visible. The save starts only when every check passes.
     */
    private fun validateFields() {
        if (isBlank(countryText) || isPlaceholder(countryText)) {
            showToast("Please select country")
            return
        }
        if (isBlank(cityText) || isPlaceholder(cityText)) {
            showToast("Please select city")
            return
        }
        // The birth time also fails when it still equals the R.string.str_pick_time text.
        if (isBlank(birthTimeText) || birthTimeText?.text.toString().trim { it <= ' ' }.equals(resources.getString(R.string.str_pick_time), ignoreCase = true)) {
            showToast("Please select birth time")
            return
        }
        if (visibilityUseCase.isVisible(AstroSections.language_of_display) && (isBlank(languageText) || isPlaceholder(languageText))) {
            showToast("Please select language")
            return
        }
        if (visibilityUseCase.isVisible(AstroSections.format_of_astro) && (isBlank(formatText) || isPlaceholder(formatText))) {
            showToast("Please select format")
            return
        }
        if (visibilityUseCase.isVisible(AstroSections.manglik_dosham) && (isBlank(manglikText) || isPlaceholder(manglikText))) {
            showToast("Please specify Manglik/Dosham Yes or No")
            return
        }
        saveAstroDetailsToServer()
    }

    private fun getBirthTimeString(): String {
        return birthTimeText?.text.toString()
    }

    /**
     * Returns the stored cityOfBirth, not the city text on screen.
     */
    protected fun getCityString(): String {
        return cityOfBirth.toString()
    }

    private fun getPrivacyLabel(value: String?): String {
        return privacyItemArray[getPrivacyIndex(value)]
    }

    /**
     * Starts from the load-time snapshot and, for each key, removes it when the current text
     * matches case-insensitively or stores the new text when it differs. The result holds only the
     * changed fields with their new values. For example, Country "India" both times is dropped,
     * while City "Select" becoming "Chennai" stays as "Chennai".
     */
    private fun collectChangedValues(): MutableMap<String, String> {
        val changes: MutableMap<String, String> = HashMap()
        changes.putAll(trackingValues)
        try {
            var value = countryText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["Country of Birth"], ignoreCase = true)) {
                changes["Country of Birth"] = value
            } else {
                changes.remove("Country of Birth")
            }
            value = cityText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["City of Birth"], ignoreCase = true)) {
                changes["City of Birth"] = value
            } else {
                changes.remove("City of Birth")
            }
            value = birthTimeText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["Time of Birth"], ignoreCase = true)) {
                changes["Time of Birth"] = value
            } else {
                changes.remove("Time of Birth")
            }
            value = languageText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["Language of Display"], ignoreCase = true)) {
                changes["Language of Display"] = value
            } else {
                changes.remove("Language of Display")
            }
            value = formatText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["Format"], ignoreCase = true)) {
                changes["Format"] = value
            } else {
                changes.remove("Format")
            }
            value = manglikText?.text.toString().trim { it <= ' ' }
            if (!value.equals(changes["Manglik"], ignoreCase = true)) {
                changes["Manglik"] = value
            } else {
                changes.remove("Manglik")
            }
            value = privacyText?.text.toString().trim { it <= ' ' }
            // The branches are written in the other order, but the result is the same as for the
            // keys above.
            if (value.equals(changes["Horoscope Privacy Settings"], ignoreCase = true)) {
                changes.remove("Horoscope Privacy Settings")
            } else {
                changes["Horoscope Privacy Settings"] = value
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return changes
    }

    /**
     * The time is built from the first five characters of the shown text, e.g. "09:45 AM" gives
     * "09:45:00"; the AM/PM part is not included in this string. The arguments are positional and
     * must keep HoroscopeDetail's constructor order: city first, country third, time fourth, AM/PM
     * and time quality fifth and sixth, language seventh, format ninth, manglik last.
     */
    private fun buildAstroBody(): AstroDataBody {
        val birthTime = getBirthHourString() + ":" + getBirthMinuteString() + ":00"
        val manglik = getManglikString()
        val city = getCityString()
        val country = getCountryString()
        val detail = HoroscopeDetail(city, null, country, birthTime, getAmPmValue(), getTimeQualityField(), languageText?.text.toString(), null, formatText?.text.toString(), null, null, null, null, null, null, null, 0, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, manglik)
        privacyValue = getPrivacyValueField()
        return AstroDataBody(detail)
    }

    /**
     * Null, and any key that matches none of the three, map to index 0.
     */
    private fun getPrivacyIndex(value: String?): Int {
        if (value == HoroscopePrivacy.show_all.key) return 0
        if (value == HoroscopePrivacy.when_i_contact.key) return 1
        return if (value == HoroscopePrivacy.hidden.key) 2 else 0
    }

    /**
     * Both fetches start at once on separate coroutines, so either may finish first.
     */
    private fun refresh() {
        callAstroApi()
        callAstroPreferenceApi()
    }

    private fun getPrivacyValueField(): String? = privacyValue

    /**
     * Acts only when the fragment was opened with OPENFRAGMENT set to VIEW; otherwise the home
     * button has no effect here. In view mode it finishes with a result. In edit mode it either
     * closes an open drawer or reloads the saved details over the edits, and then returns to view
     * mode in every edit-mode branch.
     */
    private fun handleBackPress() {
        if (arguments != null && requireArguments().getString("OPENFRAGMENT") != null &&
            requireArguments().getString("OPENFRAGMENT").equals("VIEW", ignoreCase = true)) {
            if (isViewMode) {
                finishWithResult()
            } else {
                if (drawerLayout != null && drawerContent != null) {
                    if (drawerLayout!!.isDrawerOpen(drawerContent!!)) {
                        drawerLayout!!.closeDrawer(drawerContent!!)
                    } else {
                        onDetailsLoaded(horoscopeDetails)
                        enterViewMode()
                    }
                } else {
                    onDetailsLoaded(horoscopeDetails)
                }
                enterViewMode()
            }
        }
    }

    /**
     * Stores the model even when it is null or not a success, and that stored model becomes the
     * baseline for later comparisons. Status "200" fills the fields, unless a "no_results" error
     * switches to edit mode. Status "101" logs the member out. The tracking snapshot is taken
     * after the fields are filled.
     */
    private fun onDetailsLoaded(details: HoroscopeDetailsModel?) {
        horoscopeDetails = details
        if (details != null) {
            if (details.status.equals("200", ignoreCase = true)) {
                val data = details.data
                var handled = false
                if (data.error != null) {
                    val error = data.error
                    if (error.status_val != null && error.status_val.equals("no_results", ignoreCase = true)) {
                        enterEditMode()
                        handled = true
                    }
                }
                if (!handled && details.data != null) {
                    populateFromDetails()
                }
                recordTrackingValues()
            } else if (details.status.equals("101", ignoreCase = true)) {
                ZalvaraUtils.logout(activity)
            }
        }
    }

    /**
     * Wires both the row and its text view, so a tap on either reaches onClick.
     */
    private fun setClickListeners() {
        countryOption?.let { setClickListener(it) }
        languageOption?.let { setClickListener(it) }
        cityOption?.let { setClickListener(it) }
        formatOption?.let { setClickListener(it) }
        manglikOption?.let { setClickListener(it) }
        birthTimeOption?.let { setClickListener(it) }
        saveButton?.let { setClickListener(it) }
        privacyOption?.let { setClickListener(it) }
        countryText?.let { setClickListener(it) }
        cityText?.let { setClickListener(it) }
        languageText?.let { setClickListener(it) }
        birthTimeText?.let { setClickListener(it) }
        privacyEditIcon?.let { setClickListener(it) }
        formatText?.let { setClickListener(it) }
        manglikText?.let { setClickListener(it) }
    }

    /**
     * Maps the fetched data, with the previously loaded data also passed to the mapper, and marks
     * the result "200" so that onDetailsLoaded takes the fill path.
     */
    private fun onAstroDataReceived(data: AstroData) {
        val newDetails = HoroscopeDetailsModel()
        newDetails.data = AstroDataMapper.toHoroscopeDetailsData(data, horoscopeDetails?.data)
        newDetails.status = "200"
        onDetailsLoaded(newDetails)
    }

    /**
     * Applies the use case's visibility to the five section groups listed here.
     */
    private fun setupSectionVisibility(view: View) {
        setSectionVisibility(view.findViewById(R.id.view_group_country_of_birth), AstroSections.country_of_birth)
        setSectionVisibility(view.findViewById(R.id.view_group_city_of_birth), AstroSections.city_of_birth)
        setSectionVisibility(view.findViewById(R.id.view_group_time_of_birth), AstroSections.time_of_birth)
        setSectionVisibility(view.findViewById(R.id.view_group_language_of_display), AstroSections.language_of_display)
        setSectionVisibility(view.findViewById(R.id.view_group_format), AstroSections.format_of_astro)
    }

    /**
     * The same rule as isDifferentText, but it reads the text from a view; a missing view or null
     * original counts as unchanged.
     */
    private fun isDifferentField(textView: TextView?, original: String?): Boolean {
        if (textView == null || original == null) return false
        return !original.trim { it <= ' ' }.equals(textView.text.toString().trim { it <= ' ' }, ignoreCase = true)
    }

    /**
     * Any text without an uppercase "AM", including the placeholder, gives "pm".
     */
    protected fun getAmPmValue(): String {
        return if (getBirthTimeString().contains("AM")) "am" else "pm"
    }

    /**
     * Takes characters 0 to 1; for example, "09:45 AM exact" gives "09".
     */
    protected fun getBirthHourPart(): String {
        return getBirthTimeString().substring(0, 2)
    }

    fun setApproxIndex(approxIndex: Int) {
        this.approxIndex = approxIndex
    }

    /**
     * Takes characters 3 to 4; for example, "09:45 AM exact" gives "45".
     */
    protected fun getBirthMinutePart(): String {
        return getBirthTimeString().substring(3, 5)
    }

    /**
     * Matches only "Approx" with a capital A; any other text gives "accurate".
     */
    protected fun getTimeQualityValue(): String {
        return if (getBirthTimeString().contains("Approx")) "approx" else "accurate"
    }

    fun getHoroscopeDetails(): HoroscopeDetailsModel? = horoscopeDetails

    /**
     * Fixed-position hour read by buildAstroBody; the text needs at least two characters.
     */
    protected fun getBirthHourString(): String {
        return birthTimeText?.text.toString().substring(0, 2)
    }

    /**
     * Fixed-position minute read by buildAstroBody; the text needs at least five characters.
     */
    protected fun getBirthMinuteString(): String {
        return birthTimeText?.text.toString().substring(3, 5)
    }

    private fun getManglikString(): String {
        return manglikText?.text.toString()
    }

    private fun getCountryString(): String {
        return countryText?.text.toString()
    }

    protected fun getTimeQualityField(): String = timeQuality

    /**
     * Reuses the fragment's own arguments bundle as the result extras, or a new bundle when there
     * are none. The privacy value and the static label are added only when the loaded details
     * carry a privacy status. The repository is notified before the result is set and the activity
     * finishes.
     */
    fun finishWithResult() {
        var bundle = getArguments()
        if (bundle == null) bundle = Bundle()
        val result = Intent()
        if (horoscopeDetails != null && horoscopeDetails!!.data != null &&
            horoscopeDetails!!.data.horoscope_status != null) {
            bundle.putString("current_privacy_setting", privacyValue)
            selectedPrivacyLabel = getPrivacyLabel(privacyValue ?: "")
        }
        bundle.putBoolean("IS_HOROSCOPE_JUST_ADDED", isHoroscopeJustAdded)
        result.putExtras(bundle)
        notifyEditFinished()
        requireActivity().setResult(Activity.RESULT_OK, result)
        requireActivity().finish()
    }

    /**
     * Results other than RESULT_OK are ignored. For each request code, the "DATA" extra fills the
     * matching field, and an empty string restores the placeholder.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == languageRequestCode) {
                if (data?.getStringExtra("DATA").equals("", ignoreCase = true)) {
                    languageText?.text = selectPlaceholder
                } else {
                    languageText?.text = data?.getStringExtra("DATA")
                }
                // Clearing the format makes isDifferentText("", original) true whenever the server
                // format is non-empty, so picking a language always counts as a change.
                languageFormat = ""
            } else if (requestCode == countryRequestCode) {
                val current = countryText?.text.toString()
                countryText?.text = data?.getStringExtra("DATA")
                // A country that differs case-insensitively resets the city, because the old city
                // may not belong to it.
                if (!data?.getStringExtra("DATA").equals(current, ignoreCase = true)) {
                    cityText?.text = selectPlaceholder
                }
                // For example, "India" replaced by "" shows "Select", and the city has already
                // been reset because "" differs from "India".
                if (data?.getStringExtra("DATA").equals("", ignoreCase = true)) {
                    countryText?.text = selectPlaceholder
                }
            } else if (requestCode == formatRequestCode) {
                if (data?.getStringExtra("DATA").equals("", ignoreCase = true)) {
                    formatText?.text = selectPlaceholder
                } else {
                    formatText?.text = data?.getStringExtra("DATA")
                }
            } else if (requestCode == manglikRequestCode) {
                if (data?.getStringExtra("DATA").equals("", ignoreCase = true)) {
                    manglikText?.text = selectPlaceholder
                } else {
                    manglikText?.text = data?.getStringExtra("DATA")
                }
            } else if (requestCode == birthTimeRequestCode) {
                // The returned time replaces the text, and the four time parts are parsed from it
                // again.
                birthTimeText?.text = data?.getStringExtra("DATA")
                refreshTimeFields()
            } else if (requestCode == cityRequestCode) {
                if (data?.getStringExtra("DATA").equals("", ignoreCase = true)) {
                    cityText?.text = selectPlaceholder
                    cityOfBirth = ""
                } else {
                    // The display text and cityOfBirth are set together so that buildAstroBody
                    // sends the chosen city.
                    cityText?.text = data?.getStringExtra("DATA")
                    cityOfBirth = cityText?.text.toString()
                    data?.getStringExtra("STATE")
                }
            }
        }
    }

    /**
     * A fresh intent and bundle are made on each click; the selection helpers fill the intent with
     * the field's current value.
     */
    override fun onClick(v: View) {
        val bundle = Bundle()
        val intent = Intent(activity, AstroViewsSelectionActivity::class.java)
        when (v.id) {
            R.id.astro_birth_time, R.id.txt_birth_time -> showBirthTimePicker(approxIndex)
            R.id.btnChangePrivacySetting, R.id.ll_change_privacy -> {
                showPrivacyDialog(getPrivacyIndex(privacyValue ?: ""))
            }
            R.id.btn_save_astro_dtl -> {
                saveAstroDetails()
            }
            R.id.option_astro_format, R.id.txt_astro_format -> openFormatSelection(intent, bundle)
            // Preselects row 0 for "yes", row 1 for "no" and row 2 otherwise. Tapping a row writes
            // its label and closes the dialog at once. The dialog cannot be cancelled, so a choice
            // is required.
            R.id.option_astro_manglik, R.id.txt_astro_manglik -> {
                val manglikView = txt_astro_manglik
                var selected = 2
                when (manglikView.text.toString().lowercase(Locale.getDefault())) {
                    "yes" -> selected = 0
                    "no" -> selected = 1
                }
                val builder = AlertDialog.Builder(requireContext())
                builder.setTitle(getString(R.string.manglik_dialog_title))
                val options = arrayOf("Yes", "No", "Don't Know")
                builder.setSingleChoiceItems(options, selected) { dialog, which ->
                    manglikText?.text = when (which) {
                        0 -> "Yes"
                        1 -> "No"
                        2 -> "Don't Know"
                        else -> selectPlaceholder
                    }
                    dialog?.dismiss()
                }
                builder.setCancelable(false)
                builder.show()
            }
            R.id.option_city, R.id.txt_city -> openCitySelection(intent, bundle)
            R.id.option_country, R.id.txt_country -> openCountrySelection(intent)
            R.id.option_display_language, R.id.txt_language -> openLanguageSelection(intent)
        }
    }

    /**
     * Injection runs here, before onCreateView uses the use case and repository.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        AppInjector.getComponent().inject(this)
    }

    /**
     * The menu is cleared first, so in view mode only the edit item shows; each mode also sets its
     * own action bar title.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        if (isViewMode) {
            inflater.inflate(R.menu.edit_on_menu, menu)
            val activity = getActivity() as AppCompatActivity?
            activity?.supportActionBar?.title = "Horoscope Details"
        } else {
            val activity = getActivity() as AppCompatActivity?
            activity?.supportActionBar?.setTitle(R.string.activity_header_horoscope)
        }
    }

    /**
     * The order matters. privacyItemArray must be loaded before initViews reads it. The mode is
     * set after setClickListeners so that view mode can remove the listeners again. The fetches
     * start last so their results reach views that are already bound.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.add_horoscope_dtl, container, false)
        apiInterface = RetroFitRestClient.getClient()
        if (arguments != null && requireArguments().containsKey("FROM_PROFILE")) {
            requireArguments().getBoolean("FROM_PROFILE")
        }
        privacyItemArray = requireActivity().resources.getStringArray(R.array.horoscope_privacy)
        requireActivity().resources.getStringArray(R.array.approx_time)
        setHasOptionsMenu(true)
        initViews(view)
        setClickListeners()
        setupInitialMode()
        setupSectionVisibility(view)
        refresh()
        return view
    }

    /**
     * Each non-null call is cancelled on a background thread through CancelCallsTask.
     */
    override fun onDestroy() {
        if (privacyCall != null) CancelCallsTask().execute(privacyCall)
        if (astroCall != null) CancelCallsTask().execute(astroCall)
        if (detailsCall != null) CancelCallsTask().execute(detailsCall)
        super.onDestroy()
    }

    /**
     * Hides the soft keyboard before back handling, using the country text's window token.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(countryText?.windowToken, 0)
                handleBackPress()
                true
            }
            // Switches to edit mode, which makes the fields clickable and shows the save button.
            R.id.menu_edit -> {
                enterEditMode()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Reports a "Settings" screen view each time the fragment resumes.
     */
    override fun onResume() {
        super.onResume()
        ZalvaraUtils.gaTracker(activity, "Settings")
    }

    /**
     * Cancels only the first call passed to it, and skips a null one.
     */
    private inner class CancelCallsTask : AsyncTask<Call<*>?, Void?, Void?>() {
        override fun doInBackground(vararg calls: Call<*>?): Void? {
            val call = calls[0]
            call?.cancel()
            return null
        }
    }

    private enum class Alert_type {
        ONE, TWO, THREE
    }
}
