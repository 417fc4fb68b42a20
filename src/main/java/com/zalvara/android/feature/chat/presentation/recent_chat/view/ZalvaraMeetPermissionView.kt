/*
 * Shows, on request, a prompt for the permissions a meeting still needs, inside the view's
 * cvPermission container. Dependencies are field-injected in the initializer, except in the layout
 * editor. showMissingPermissions builds the prompt only when canZalvaraMeet allows it. The prompt
 * is then shown through a posted runnable instead of right away.
 */
package com.zalvara.android.feature.chat.presentation.recent_chat.view

import android.content.Context
import android.util.AttributeSet
import com.justadeveloper96.permissionhelper.PermissionHelper
import com.zalvara.android.databinding.ZalvaraMeetPermissionBinding
import com.zalvara.android.di.AppInjector
import com.zalvara.android.ui.chat.meet.CanZalvaraMeet
import com.zalvara.android.ui.chat.meet.IZalvaraMeetManager
import com.zalvara.android.ui.chat.meet.MeetPermissionState
import com.zalvara.android.ui.chat.meet.MissingPermissionsForMeet
import com.zalvara.android.ui.chat.meet.setUpMissingPermissionView
import com.shaaditech.helpers.view.BaseFrameLayout
import com.tamilshaadi.android.R
import javax.inject.Inject

class ZalvaraMeetPermissionView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): BaseFrameLayout<ZalvaraMeetPermissionBinding>(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Inject
    lateinit var canZalvaraMeet: CanZalvaraMeet

    @Inject
    lateinit var meetPermissionState: MeetPermissionState

    @Inject
    lateinit var zalvaraMeetManager: IZalvaraMeetManager

    init {
        // In the layout editor injection is skipped, so the lateinit fields stay unset and calling
        // showMissingPermissions there would throw UninitializedPropertyAccessException.
        if (!isInEditMode) {
            injectDependencies()
        }
    }

    private fun injectDependencies() {
        AppInjector.getComponent().inject(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_zalvara_meet_permission
    }

    fun showMissingPermissions(permissionHelper: PermissionHelper) {
        if(canZalvaraMeet()) {
            val missingPermissionView: MissingPermissionsForMeet? = setUpMissingPermissionView(
                permissionHelper,
                binding.cvPermission,
                zalvaraMeetManager,
                meetPermissionState
            )
            // A null result from setUpMissingPermissionView means no prompt is shown and nothing
            // is posted.
            missingPermissionView?.let {
                // Posting queues the delayed show on the view's message queue, so it runs after
                // the current call returns instead of inside it.
                binding.root.post {
                    missingPermissionView.showWithDelay(container = binding.cvPermission)
                }
            }
        }
    }
}
