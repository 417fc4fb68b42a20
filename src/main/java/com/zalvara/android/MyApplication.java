package com.zalvara.android;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.zalvara.android.data.network.models.CountModel;
import com.zalvara.android.di.AppComponent;
import com.zalvara.android.di.AppInjector;

public class MyApplication extends Application {
    private static MyApplication instance;
    private static boolean openStackOnce = true;
    private static final CountModel countModel = new CountModel();
    private boolean filterSelected;

    public static MyApplication getInstance() {
        return instance;
    }

    /** The member's counts as the server last gave them. */
    public static CountModel getCountModel() {
        return countModel;
    }

    /** Whether the inbox should still open the quick-response stack once by itself. */
    public static boolean shouldOpenStackOnce() {
        return openStackOnce;
    }

    public static void setOpenStackOnce(boolean open) {
        openStackOnce = open;
    }

    /** The member has refined a list in this session. */
    public void setFilterSelected(boolean selected) {
        filterSelected = selected;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        AppInjector.appComponent = AppInjector.shared = new AppComponent(this);
    }
}
