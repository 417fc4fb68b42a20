package com.zalvara.android.di;

import com.zalvara.android.MyApplication;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog;
import com.zalvara.android.feature.inbox.stack.DeclineAlertDialog_MembersInjector;
import com.zalvara.android.feature.inbox.trackings.DeclineAlertTracking;

/**
 * The app's component, written by hand: its inject methods set the fields that each class reads,
 * through the members injectors where the project has them.
 */
public class AppComponent {
    private final MyApplication application;

    public AppComponent(MyApplication application) {
        this.application = application;
    }

    public void inject(DeclineAlertDialog dialog) {
        DeclineAlertDialog_MembersInjector.create(DeclineAlertTracking::new).injectMembers(dialog);
    }
}
