package com.zalvara.android.ui.profile_page

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.data.network.models.MiniProfileData
import com.zalvara.android.data.parcelable_object.ServerDataState
import com.zalvara.android.di.AppInjector
import com.zalvara.android.tracking.EventJourney
import com.zalvara.android.ui.base.ProfileActionHandler
import com.zalvara.android.ui.matches.BaseFragment
import com.zalvara.android.ui.profile.detail.data.ProfileTypeConstants
import com.zalvara.android.utils.constants.AppConstants.PANEL_ITEMS
import com.zalvara.android.utils.constants.AppConstants.PROFILE_DATA_TYPE

/**
 * The profile page's host, which ProfileDetailsIntentHandler's intents start: the pager
 * (ProfileDetailFragment, tagged "current_fragment") over the profiles the intent names
 * ("profiles", their ids; "profile_id" and "selected_position", the one opened; "profile_type",
 * "static"; an explicit "source" panel). Results go on to the pager; back tells the listing
 * (request 924) which profile was shown last.
 */
class ProfileDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
            .add(android.R.id.content, ProfileDetailFragment().apply { arguments = pagerArguments(intent) }, "current_fragment").commit()
    }

    private fun pager() = supportFragmentManager.findFragmentByTag("current_fragment") as? ProfileDetailFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pager()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        val pager = pager()
        if (pager != null) {
            val position = pager.serverDataState.position
            setResult(RESULT_OK, Intent().putExtra("selected_position", position).putExtra("profile_id", pager.getMiniProfileAt(position)?.memberlogin))
        }
        super.onBackPressed()
    }

    companion object {
        /** The pager's arguments: the intent's extras, with the list, where it starts and its panel. */
        fun pagerArguments(intent: Intent): Bundle {
            val ids = intent.getStringArrayListExtra("profiles") ?: arrayListOf(intent.getStringExtra("profile_id"))
            val type = intent.getStringExtra("profile_type")
            val panel = when {
                intent.hasExtra("source") -> PANEL_ITEMS.values()[intent.getIntExtra("source", 0)]
                type == "received_inbox" || type == "received_expiring" ->
                    if (intent.getBooleanExtra("static", false)) PANEL_ITEMS.INBOX_QUICK_RESPONSE else PANEL_ITEMS.INBOX
                type == "chat" || type == "recent_chat" -> PANEL_ITEMS.CHAT
                else -> PANEL_ITEMS.MY_MATCHES
            }
            val position = ids.indexOf(intent.getStringExtra("profile_id")).takeIf { it >= 0 } ?: intent.getIntExtra("selected_position", 0)
            return Bundle(intent.extras ?: Bundle()).apply {
                putParcelable("data_state", ServerDataState(position = position, source = panel.ordinal, profileId = ids.getOrNull(position)))
                putInt("data_type", PROFILE_DATA_TYPE.PROFILE.ordinal)
                // The list's pages are mini profiles, drawn at once and loaded in full once shown: the listing's
                // own where it keeps them, else the id alone until the page loads it.
                val listType = ProfileTypeConstants.values().firstOrNull { it.name == type }
                putSerializable("profile_model", ArrayList(ids.map { id ->
                    listType?.let { AppInjector.component().pagingCache.profile(it, id) }?.toMiniData()
                        ?.also { ProfileActionHandler.applyStatus(it, it.contacts_status) }
                        ?: MiniProfileData().apply { memberlogin = id; display_name = "" }
                }))
                // The quick-response page starts from its card's profile; without one, from its id until the page loads it.
                if (panel == PANEL_ITEMS.INBOX_QUICK_RESPONSE && !containsKey("data")) {
                    putSerializable("data", MiniProfileData().apply { memberlogin = ids[0]; display_name = "" })
                }
                if (getString("evt_ref") == null) putString("evt_ref", (intent.getSerializableExtra(BaseFragment.EVENT_JOURNEY) as? EventJourney)?.eventRef)
            }
        }
    }
}
