/*
 * Bottom sheet that lists the UPI apps from its arguments in a four-column grid. It hands the
 * tapped app's package name, with the order details, to the host activity and then closes. All
 * arguments are read once in onViewCreated, and an empty app list switches the sheet to its empty
 * state.
 */
package com.zalvara.android.ui.payment.pp2_modes.upi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.list.rados.fast_list.bind
import com.razorpay.ApplicationDetails
import com.tamilshaadi.android.R
import com.zalvara.android.databinding.DialogBottomSheetUpiAppsBinding
import org.json.JSONObject

/**
 * The UPI apps the gateway found on the phone (arguments applicationDetails, formData with the
 * order's id, currency and amount, orderId); a tap pays the order with that app.
 */
class BottomSheetInstalledUPIApps : BottomSheetDialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_bottom_sheet_upi_apps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val apps = args.getParcelableArrayList<ApplicationDetails>("applicationDetails").orEmpty()
        // A missing formData becomes an empty object, so optString then yields an empty string for
        // id, currency and amount.
        val form = JSONObject(args.getString("formData") ?: "{}")
        val binding = DialogBottomSheetUpiAppsBinding.bind(view)
        listOf(binding.tvNoUpiAppsFoundOops, binding.imgUpiAppsNotFound, binding.tvNoUpiAppsFound).forEach { it.isVisible = apps.isEmpty() }
        // The label above the grid is hidden exactly when the three empty-state views are shown.
        binding.tvOpenWithStatic.isGone = apps.isEmpty()
        binding.listUpiInstalledApps.bind(apps, R.layout.row_item_upi_installed_apps) { app ->
            findViewById<TextView>(R.id.tv_text).text = app.appName
            // The host activity must implement UpiAppsListener, or the cast throws on tap; the
            // form's id is passed as the order hash, separate from the orderId argument.
            setOnClickListener {
                (requireActivity() as UpiAppsListener).onUpiIntentRequested(app.packageName, form.optString("id"),
                    form.optString("currency"), form.optString("amount"), args.getString("orderId"))
                dismiss()
            }
        }
        binding.listUpiInstalledApps.layoutManager = GridLayoutManager(requireContext(), 4)
    }
}
