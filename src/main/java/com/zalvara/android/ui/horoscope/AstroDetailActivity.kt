/*
 * Adds AstroDetailFragment over the whole content area, with an up button in the action bar.
 */
package com.zalvara.android.ui.horoscope

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Hosts the horoscope details screen; its extras are the screen's arguments. */
class AstroDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            val fragment = AstroDetailFragment().apply { arguments = intent.extras }
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commit()
        }
    }
}
