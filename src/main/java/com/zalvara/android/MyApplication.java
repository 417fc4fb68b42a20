package com.zalvara.android;

import android.app.Application;

import com.zalvara.android.di.AppComponent;
import com.zalvara.android.di.AppInjector;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInjector.appComponent = new AppComponent(this);
    }
}
