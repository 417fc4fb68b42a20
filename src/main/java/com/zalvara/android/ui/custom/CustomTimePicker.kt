package com.zalvara.android.ui.custom

import android.app.TimePickerDialog
import android.content.Context
import java.util.Locale

/** Shows a 12-hour time picker at once and hands the picked time to [listener] as "hh:mm AM". */
class CustomTimePicker(listener: OnTimePickerListener, context: Context?) {
    init {
        TimePickerDialog(context, { _, hour, minute ->
            val hour12 = if (hour % 12 == 0) 12 else hour % 12
            listener.onTimePicked(String.format(Locale.US, "%02d:%02d %s", hour12, minute, if (hour < 12) "AM" else "PM"))
        }, 12, 0, false).show()
    }
}
