package com.zalvara.android.ui.main.pay2stay

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

/** The strip that offers a member whose plan ends a way to stay premium. */
class PayToStayStickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** What the pay-to-stay strip offers; the member's plan offers nothing to stay on here. */
class PayToStayViewModel : ViewModel() {
    val hasOffer = false
}

object PayToStayStickerHelper {
    /** Shows the strip while there is an offer. */
    @JvmStatic
    fun setUp(view: PayToStayStickerView?, fragment: Fragment, viewModel: PayToStayViewModel, animate: Boolean) {
        view?.visibility = if (viewModel.hasOffer) View.VISIBLE else View.GONE
    }
}
