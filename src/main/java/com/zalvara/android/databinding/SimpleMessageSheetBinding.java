/*
 * Inflates the message sheet and keeps its draft input, morphing send button, close button and
 * content frame. Each of the two label setters stores its label and passes it to the send button
 * straight away.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.ui.relationship.connect.DraftMessageTextLayout;
import com.zalvara.android.ui.relationship.connect.MorphButtonToTickView;

/**
 * Binding of layout/simple_message_sheet. Its variables: sendText is the send button's label,
 * sentText the label it shows once morphed to a tick.
 */
public class SimpleMessageSheetBinding extends ViewDataBinding {
    public final DraftMessageTextLayout draftMessageTextLayout;
    public final MorphButtonToTickView sendButton;
    public final View closeButton;
    public final View contentFrame;
    /**
     * Kept only so the getters can return it; it stays null until setSendText runs.
     */
    private String sendText;
    private String sentText;

    private SimpleMessageSheetBinding(View root) {
        super(root);
        draftMessageTextLayout = root.findViewById(R.id.draft_message_text_layout);
        sendButton = root.findViewById(R.id.send_button);
        closeButton = root.findViewById(R.id.close_button);
        contentFrame = root.findViewById(R.id.content_frame);
    }

    public static SimpleMessageSheetBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new SimpleMessageSheetBinding(inflater.inflate(R.layout.simple_message_sheet, parent, attachToParent));
    }

    public String getSendText() {
        return sendText;
    }

    /**
     * Stores the value first and then updates the button, so getSendText and the button agree
     * after the call. The stored value is never read back from the button.
     */
    public void setSendText(String sendText) {
        this.sendText = sendText;
        sendButton.setText(sendText);
    }

    public String getSentText() {
        return sentText;
    }

    public void setSentText(String sentText) {
        this.sentText = sentText;
        sendButton.setSentText(sentText);
    }
}
