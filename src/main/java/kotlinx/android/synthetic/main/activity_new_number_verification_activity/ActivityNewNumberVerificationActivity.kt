package kotlinx.android.synthetic.main.activity_new_number_verification_activity

import android.app.Activity
import android.widget.EditText
import com.zalvara.android.R

// Generated code of the project, written by hand: the views of layout
// activity_new_number_verification_activity that the code reads by id.
val Activity.edtOtp: EditText get() = findViewById(R.id.edtOtp)
