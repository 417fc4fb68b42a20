package com.zalvara.android.ui.report_misuse

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.zalvara.android.R

/**
 * The screen that reports a profile for misuse (request 111): the reasons to choose from, a
 * message and Submit, which answers with the extras it was started with plus "category" and
 * "message". Back answers nothing.
 */
class ReportMisuseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report_misuse)
        val reasons = findViewById<RadioGroup>(R.id.rg_report_reasons)
        resources.getStringArray(R.array.report_misuse_reasons).forEach { reasons.addView(RadioButton(this).apply { id = View.generateViewId(); text = it }) }
        reasons.check(reasons.getChildAt(0).id)
        findViewById<View>(R.id.btn_report_submit).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtras(intent)
                .putExtra("category", findViewById<RadioButton>(reasons.checkedRadioButtonId).text.toString())
                .putExtra("message", findViewById<EditText>(R.id.et_report_message).text.toString()))
            finish()
        }
    }
}
