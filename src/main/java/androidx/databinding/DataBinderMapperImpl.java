/*
 * Picks the data-binding class for a layout: getDataBinder takes a view already inflated from one
 * of six layouts and hands it to that layout's binding class, whose bind call wraps the view. Any
 * other id ends in an exception.
 */
package androidx.databinding;

import android.view.View;

import com.zalvara.android.R;
import com.zalvara.android.databinding.ActivityNewNumberVerificationBinding;
import com.zalvara.android.databinding.DrPhotoUploadBinding;
import com.zalvara.android.databinding.FragmentChatWindowV2Binding;
import com.zalvara.android.databinding.PremiumStopPageBinding;
import com.zalvara.android.databinding.RecentChatBinding;
import com.zalvara.android.databinding.ZalvaraMeetPermissionBinding;

/** Generated code of the project, written by hand: the binding class of each data-bound layout. */
public class DataBinderMapperImpl {
    /**
     * layoutId must be the layout the view came from; a wrong pairing with a known id goes to the
     * wrong binding class.
     */
    public ViewDataBinding getDataBinder(View view, int layoutId) {
        switch (layoutId) {
            case R.layout.fragment_premium_stop_page:
                return PremiumStopPageBinding.bind(view);
            case R.layout.activity_new_number_verification_activity:
                return ActivityNewNumberVerificationBinding.bind(view);
            case R.layout.fragment_dr_photo_upload:
                return DrPhotoUploadBinding.bind(view);
            case R.layout.fragment_chat_window_v2:
                return FragmentChatWindowV2Binding.bind(view);
            case R.layout.fragment_recent_chat:
                return RecentChatBinding.bind(view);
            case R.layout.view_zalvara_meet_permission:
                return ZalvaraMeetPermissionBinding.bind(view);
            default:
                // The message names the layout by its resource name, so getResourceName must
                // resolve layoutId.
                throw new IllegalArgumentException("No binding for layout " + view.getResources().getResourceName(layoutId));
        }
    }
}
