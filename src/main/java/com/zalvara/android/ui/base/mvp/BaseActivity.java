package com.zalvara.android.ui.base.mvp;

import androidx.appcompat.app.AppCompatActivity;

/** A screen of the app's presenter-based part: it sets its views up in setUp. */
public abstract class BaseActivity extends AppCompatActivity {
    public abstract void setUp();
}
