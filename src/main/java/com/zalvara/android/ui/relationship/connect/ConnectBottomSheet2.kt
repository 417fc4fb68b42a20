/*
 * Shows a bottom sheet holding a prefilled, editable message and hands the sent text to the host
 * through onSend. newInstance stores the text in the arguments, onCreate copies it into content,
 * and onCreateView uses it as both the placeholder and the starting text of the draft. Tapping
 * send hides the keyboard and morphs the button to a tick. The two callbacks given to setup
 * forward the draft to onSend and then, 2000 ms later, dismiss the sheet and call onDismiss. Both
 * callbacks are cleared in onDestroyView. The resize handling depends on the API level.
 */
package com.zalvara.android.ui.relationship.connect

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.zalvara.android.databinding.SimpleMessageSheetBinding
import com.zalvara.android.ui.inbox.phonebook.DelayRunner
import com.zalvara.android.utils.extensions.hideKeyboard
import com.zalvara.android.utils.extensions.resizeContent
import com.tamilshaadi.android.R

class ConnectBottomSheet2 : BottomSheetDialogFragment() {
    /**
     * The host sets these hooks. onDestroyView clears them so the sheet stops holding host
     * references once its view is gone.
     */
    var onSend: ((message: String) -> Unit)? = null
    var onDismiss: (() -> Unit)? = null

    companion object {
        /**
         * The text is kept in the arguments Bundle, which the framework restores when the fragment
         * is recreated.
         */
        fun newInstance(content: String): ConnectBottomSheet2 {
            return ConnectBottomSheet2().apply {
                arguments = Bundle().apply {
                    putString("content", content)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ConnectBottomSheetTheme)
        arguments?.let {
            // The cast throws if the "content" key is missing. newInstance always puts it.
            content = it["content"] as String
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Applies only to API 21 through 23 inclusive. On those versions the window is not resized
        // for the keyboard, and resizeContent on contentFrame handles it instead.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.M) {
            dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        }
        return dialog
    }

    /**
     * Set only in onCreate from the arguments. If there were no arguments, reading it in
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var content: String
    lateinit var binding: SimpleMessageSheetBinding
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SimpleMessageSheetBinding.inflate(layoutInflater, container, false)
        binding.draftMessageTextLayout.setData(
            ConnectMessage(
                placeholder = content,
                text = content,
                enabled = true
            )
        )
        binding.sendText = getString(R.string.send_message)
        binding.sentText = getString(R.string.message_sent_with_connect)
        binding.sendButton.setOnClickListener { sendButton ->
            binding.draftMessageTextLayout.withDraftMessage {
                requireActivity().hideKeyboard()
               (sendButton as MorphButtonToTickView).morphToTick()
            }
        }
        binding.sendButton.setup({
            binding.draftMessageTextLayout.withDraftMessage { message ->
                onSend?.invoke(message)
            }
        }, {
            DelayRunner.delay(2000) {
                // The if has no braces, so the visibility check guards only the dismissal.
                // onDismiss runs either way, unless onDestroyView has already cleared it.
                if (this@ConnectBottomSheet2.isVisible)
                dismissAllowingStateLoss()
                onDismiss?.invoke()
            }
        })
        // This path closes the sheet without calling onSend or onDismiss itself.
        binding.closeButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onDestroyView() {
        onDismiss = null
        onSend = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting defers the work until the root is attached, so parent and parent.parent exist
        // for the casts. Turning off clipping lets content draw outside those containers.
        binding.root.post {
            with(binding.root) {
                (parent as ViewGroup).clipChildren = false
                (parent as ViewGroup).clipToPadding = false
                (parent.parent as ViewGroup).clipChildren = false
                (parent.parent as ViewGroup).clipToPadding = false
                // Above API 23 the whole root is resized. On API 21 to 23 only contentFrame is
                // resized, with an empty callback. Below API 21 nothing is resized.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    requireActivity().resizeContent(this,
                        lifecycle)
                } else if (Build.VERSION.SDK_INT in Build.VERSION_CODES.LOLLIPOP..Build.VERSION_CODES.M) {
                    requireActivity().resizeContent(binding.contentFrame, lifecycle, callback = {})
                }
            }
        }
    }
}
