// Stand-in for the Razorpay Custom UI SDK's base class (see Razorpay.java).
package com.razorpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BaseRazorpay {
    /** The installed apps that open a UPI payment link, as the package manager knows them. */
    public static List<ApplicationDetails> getAppsWhichSupportUpi(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<ApplicationDetails> apps = new ArrayList<>();
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse("upi://pay")), 0)) {
            apps.add(new ApplicationDetails(info.loadLabel(pm).toString(), info.activityInfo.packageName));
        }
        return apps;
    }
}
