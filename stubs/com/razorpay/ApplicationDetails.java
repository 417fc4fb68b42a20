// Stand-in for the Razorpay Custom UI SDK's description of an installed UPI app (see Razorpay.java).
package com.razorpay;

import android.os.Parcel;
import android.os.Parcelable;

public class ApplicationDetails implements Parcelable {
    private final String appName;
    private final String packageName;

    public ApplicationDetails(String appName, String packageName) {
        this.appName = appName;
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
    }

    public static final Creator<ApplicationDetails> CREATOR = new Creator<ApplicationDetails>() {
        @Override
        public ApplicationDetails createFromParcel(Parcel in) {
            return new ApplicationDetails(in.readString(), in.readString());
        }

        @Override
        public ApplicationDetails[] newArray(int size) {
            return new ApplicationDetails[size];
        }
    };
}
