package com.zalvara.android;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.zalvara.android.di.AppComponent;
import com.zalvara.android.di.AppInjector;

public class MyApplication extends Application {
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.sdkInitialize(this);
        AppInjector.appComponent = AppInjector.shared = new AppComponent(this);
    }
}
