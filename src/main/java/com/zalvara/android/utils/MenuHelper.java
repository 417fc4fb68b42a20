/*
 * Sets which items of a profile's popup menu are visible, and the shortlist item's title, from the
 * profile's contact status and action flags.
 */
package com.zalvara.android.utils;

import android.view.Menu;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;

import com.zalvara.android.R;
import com.zalvara.android.data.network.models.MiniProfileData;
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket;

/** Shows the items of a profile page's options that fit where the member stands with the profile. */
public class MenuHelper {
    public void menuHandler(PopupMenu popup, MiniProfileData profile, FragmentActivity activity, ExperimentBucket bucket) {
        String status = profile.getContacts_status() == null ? "" : profile.getContacts_status();
        // A blocked profile shows only unblock among block, report, ignore and shortlist; the
        // request items below don't depend on blocking.
        boolean blocked = "profile_blocked".equals(status);
        Menu menu = popup.getMenu();
        menu.findItem(R.id.menu_block).setVisible(!blocked);
        menu.findItem(R.id.menu_unblock).setVisible(blocked);
        menu.findItem(R.id.menu_report_misuse).setVisible(!blocked);
        menu.findItem(R.id.menu_ignore).setVisible(!blocked);
        menu.findItem(R.id.menu_shortlist).setVisible(!blocked)
                .setTitle("y".equalsIgnoreCase(profile.getMaybe_action()) ? R.string.menu_shortlist : R.string.menu_remove_shortlist);
        menu.findItem(R.id.menu_cancel_request).setVisible("Y".equalsIgnoreCase(profile.getCan_cancel()));
        // Any text after member_contacted still allows a reminder, while decline needs an exact
        // status match.
        menu.findItem(R.id.menu_remind_request).setVisible(status.startsWith("member_contacted"));
        menu.findItem(R.id.menu_decline_request).setVisible(status.equals("profile_contacted") || status.equals("member_accepted"));
    }
}
