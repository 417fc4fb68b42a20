/*
 * Wraps an existing premium stop page root and finds its name text and profile image once by id.
 */
package com.zalvara.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;

/** Binding of layout/fragment_premium_stop_page. */
public class PremiumStopPageBinding extends ViewDataBinding {
    public final TextView tvName;
    public final ImageView imgProfile;

    private PremiumStopPageBinding(View root) {
        super(root);
        tvName = root.findViewById(R.id.tvName);
        imgProfile = root.findViewById(R.id.imgProfile);
    }

    /**
     * Inflates nothing; ids missing from root leave their fields null.
     */
    public static PremiumStopPageBinding bind(View root) {
        return new PremiumStopPageBinding(root);
    }
}
