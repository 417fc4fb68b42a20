package com.zalvara.android.feature.dr_photo_upload.presentation.dr_photo_upload.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.doOnLayout
import com.zalvara.android.R
import com.zalvara.android.utils.tabshelper.TabsAndBottomHelperSingleton

/** Hosts the photo upload card above the bottom menu. */
class DrPhotoUploadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dr_photo_upload)
        val bottomMenu = findViewById<View>(R.id.ll_bottom_menu)
        TabsAndBottomHelperSingleton.getInstance().ll_bottom_menu = bottomMenu
        // The card keeps clear of the bottom menu, so it comes once the menu has its height.
        if (savedInstanceState == null) bottomMenu.doOnLayout {
            supportFragmentManager.beginTransaction().add(R.id.fl_container, DrPhotoUploadFragment()).commit()
        }
    }

    /** The photo sources the card starts from this activity answer here; the card reads their results. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        @Suppress("DEPRECATION")
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
