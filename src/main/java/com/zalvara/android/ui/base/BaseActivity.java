/*
 * Gives subclasses a helper that colours the status bar, by default with colorPrimaryDark.
 */
package com.zalvara.android.ui.base;

import android.os.Build;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zalvara.android.R;

/** The app's base screen. */
public abstract class BaseActivity extends AppCompatActivity {
    protected void setStatusBarColorForLollyPop() {
        setStatusBarColorForLollyPop(ContextCompat.getColor(this, R.color.colorPrimaryDark));
    }

    protected void setStatusBarColorForLollyPop(int color) {
        // setStatusBarColor exists from API 21, so older devices keep their default bar; the flag
        // lets the window paint the bar's background.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(color);
        }
    }
}
