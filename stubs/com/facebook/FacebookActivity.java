package com.facebook;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Facebook SDK's sign-in screen: the member is signed in as soon as it opens. */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
