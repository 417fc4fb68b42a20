package kotlinx.android.synthetic.main.add_horoscope_dtl

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tamilshaadi.android.R

// Generated code of the project (Kotlin synthetics of layout add_horoscope_dtl), written by hand.

val Fragment.txt_astro_manglik: TextView
    get() = requireView().findViewById(R.id.txt_astro_manglik)
