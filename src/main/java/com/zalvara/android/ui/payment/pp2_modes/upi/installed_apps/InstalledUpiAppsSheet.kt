/*
 * Shows a bottom sheet that lists installed UPI apps in a four-column grid and hands the chosen
 * app to the host screen. newInstance packs the form data, order id and app list into arguments,
 * and onAttach takes the host as the UpiIntentView listener. onViewCreated reads the arguments,
 * parses amount, currency and id from the form JSON, and shows either an empty state or the grid.
 * Tapping an app logs Firebase events, forwards the app package and payment values to the
 * listener, and dismisses the sheet, and dragging the sheet to hidden dismisses it as well.
 */
package com.zalvara.android.ui.payment.pp2_modes.upi.installed_apps

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.list.rados.fast_list.bind
import com.zalvara.android.databinding.DialogBottomSheetUpiAppsBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.inbox.stack.custom.GlideApp
import com.zalvara.android.ui.payment.pp2_modes.UpiAppDetails
import com.zalvara.android.ui.payment.pp2_modes.upi.UpiIntentView
import com.zalvara.android.ui.profile.itsamatch.ExperimentBucket
import com.zalvara.android.utils.extensions.toBundle
import com.zalvara.android.utils.tracking.FirebaseTracking
import com.tamilshaadi.android.R
import kotlinx.android.parcel.Parcelize
import org.json.JSONObject
import javax.inject.Inject

class InstalledUpiAppsSheet : BottomSheetDialogFragment() {

    /**
     * Set from the host in onAttach and cleared in onDestroy. Calls go through ?., so they do
     * nothing once it is cleared.
     */
    var listener: UpiIntentView? = null
        private set

    @Inject
    lateinit var juspayUpiExperiment: ExperimentBucket

    companion object {
        /**
         * The argument keys written here must match the keys onViewCreated reads, where orderId
         * and upiAppDetails are required.
         */
        fun newInstance(
            formData: String,
            orderId: String,
            upiAppDetails: List<UpiAppDetails>
        ): InstalledUpiAppsSheet {
            return InstalledUpiAppsSheet().apply {
                val bundle = mapOf<String, Any>("formData" to formData, "orderId" to orderId)
                    .toBundle()
                    .apply {
                        // The list is stored as one Parcelable wrapper, and @Parcelize generates
                        // its parcel code, which needs UpiAppDetails to be parcelable.
                        putParcelable("upiAppDetails", UpiAppListWrapper(upiAppDetails))
                    }

                arguments = bundle
            }
        }

        @Parcelize
        data class UpiAppListWrapper(
            val list: List<UpiAppDetails>
        ) : Parcelable
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement UpiIntentView, otherwise this cast throws
        // ClassCastException when the sheet attaches.
        listener = context as UpiIntentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        performInjection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_bottom_sheet_upi_apps, container, false)
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing formData falls back to an empty string, which parseFormData turns into three
        // empty strings. A missing orderId or app list makes requireNotNull throw
        // IllegalArgumentException.
        val formData: String = arguments?.getString("formData") ?: ""
        val orderId: String = requireNotNull(arguments?.getString("orderId"))
        val upiAppDetails: List<UpiAppDetails> =
            requireNotNull(arguments?.getParcelable<UpiAppListWrapper>("upiAppDetails")?.list)

        attachBottomSheetDismissal(view)

        val binding = DialogBottomSheetUpiAppsBinding.bind(view)

        // Destructured in the Triple's order: amount, currency, id.
        val (amount, currency, id) = parseFormData(formData)

        updateEmptyState(binding, upiAppDetails)
        if (upiAppDetails.isNotEmpty()) {
            setupUpiAppList(binding, upiAppDetails, id, currency, amount, orderId, formData)
        }
    }

    /**
     * For {"id":"o1","currency":"INR","amount":"100"} this returns ("100", "INR", "o1"). Invalid
     * JSON or any missing key is logged at debug level and yields three empty strings, so the
     * sheet still opens.
     */
    private fun parseFormData(formData: String): Triple<String, String, String> {
        return try {
            val formJson = JSONObject(formData)
            val id = formJson.getString("id")
            val currency = formJson.getString("currency")
            val amount = formJson.getString("amount")
            Triple(amount, currency, id)
        } catch (e: Exception) {
            Log.d(InstalledUpiAppsSheet::class.simpleName, "init: $e")
            Triple("", "", "")
        }
    }

    private fun setupUpiAppList(
        binding: DialogBottomSheetUpiAppsBinding,
        upiAppDetails: List<UpiAppDetails>,
        id: String,
        currency: String,
        amount: String,
        orderId: String,
        formData: String
    ) {
        // The block runs once per app with the row view as its receiver, which is why findViewById
        // and setOnClickListener are called unqualified.
        binding.listUpiInstalledApps
            .bind(upiAppDetails, R.layout.row_item_upi_installed_apps) { upiItem ->

                findViewById<TextView>(R.id.tv_text).text = upiItem.appName
                // The icon view is optional here, so a row without it still shows the app name.
                findViewById<ImageView>(R.id.img_upi_installed_app_icon)?.let { imageView ->
                        GlideApp.with(requireContext())
                            .load(upiItem.iconUrl)
                            .into(imageView)
                    }

                setOnClickListener { view ->
                    FirebaseTracking.trackEvent(FirebaseTracking.PAYTM.paytm_sdk_upi_app_click_with_installed_apps_sheet.name)

                    // Sends the app package with the values parsed from formData. If the listener
                    // was cleared, nothing is sent, but the sheet still dismisses.
                    listener?.onUpiIntentRequested(upiItem.appPackage, id, currency, amount, orderId)

                    // Upi Deeplink event tracking
                    FirebaseTracking.trackEvent(
                        FirebaseTracking.UPI_PAYMENT.upi_deep_link.name.plus(
                            "${
                                upiItem.appName.replace(
                                    "\\s".toRegex(),
                                    "_"
                                )
                            }"
                        )
                    )

                    dismiss()
                }
            }

        // Four columns, so six apps fill one full row and two slots of a second row.
        binding.listUpiInstalledApps.layoutManager = GridLayoutManager(requireContext(), 4)
    }

    private fun attachBottomSheetDismissal(view: View) {
        // The sheet's BottomSheetBehavior is read from the parent's CoordinatorLayout params after
        // layout. The listener removes itself after its first run, so the callback is added only
        // once.
        view.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val behavior = (((view.parent) as View).layoutParams as CoordinatorLayout.LayoutParams).behavior
                if (behavior is BottomSheetBehavior<*>) {
                    behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            // Dragging the sheet to the hidden state dismisses the fragment.
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                dismiss()
                            }
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
                    })
                }

                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * With an empty list, the three empty-state views show and the open-with label is gone; a
     * non-empty list reverses each of these.
     */
    private fun updateEmptyState(
        binding: DialogBottomSheetUpiAppsBinding,
        upiAppDetails: List<UpiAppDetails>
    ) {
        binding.tvNoUpiAppsFoundOops.isVisible = upiAppDetails.isEmpty()
        binding.imgUpiAppsNotFound.isVisible = upiAppDetails.isEmpty()
        binding.tvNoUpiAppsFound.isVisible = upiAppDetails.isEmpty()

        binding.tvOpenWithStatic.isGone = upiAppDetails.isEmpty()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun performInjection() {
        AppInjector.component().inject(this)
    }
}
