/*
 * Keeps typed references to the views of the UPI apps bottom sheet, found by id in an already
 * inflated root passed to bind.
 */
package com.zalvara.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvara.android.R;

/** Binding of layout/dialog_bottom_sheet_upi_apps. */
public class DialogBottomSheetUpiAppsBinding extends ViewDataBinding {
    /**
     * The list is the only typed view here; the empty-state views and tvOpenWithStatic are plain
     * View fields.
     */
    public final RecyclerView listUpiInstalledApps;
    public final View tvNoUpiAppsFoundOops;
    public final View imgUpiAppsNotFound;
    public final View tvNoUpiAppsFound;
    public final View tvOpenWithStatic;

    private DialogBottomSheetUpiAppsBinding(View root) {
        super(root);
        listUpiInstalledApps = root.findViewById(R.id.list_upi_installed_apps);
        tvNoUpiAppsFoundOops = root.findViewById(R.id.tv_no_upi_apps_found_oops);
        imgUpiAppsNotFound = root.findViewById(R.id.img_upi_apps_not_found);
        tvNoUpiAppsFound = root.findViewById(R.id.tv_no_upi_apps_found);
        tvOpenWithStatic = root.findViewById(R.id.tv_open_with_static);
    }

    public static DialogBottomSheetUpiAppsBinding bind(View root) {
        return new DialogBottomSheetUpiAppsBinding(root);
    }
}
