/*
 * Inflates the contact dialog's view, ties each action button's click to a helper on the host
 * fragment, and fills the rows from a contact. setFragment must come before setContact and before
 * any click. setContact must come before the call, SMS, btnWhatsapp or email buttons are tapped,
 * because the listeners read fragment, contact and message when they fire, not when they are
 * registered.
 */
package com.zalvara.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.zalvara.android.R;
import com.zalvara.android.model.view_contact.ViewContactUseCase.ContactInformation;
import com.zalvara.android.ui.view_contact.ViewContactDialogFragment2;

/**
 * Binding of layout/view_contact. Its variables: fragment, whose helpers the action buttons call,
 * and contact, whose number and email the rows show (a row without text is gone).
 */
public class ViewContactBinding extends ViewDataBinding {
    public final TextView tvDisplayName;
    public final TextView tvProfileCreatedBy;
    public final TextView tvContactsViewed;
    public final ImageView profileImage;
    public final View closeButton;
    public final TextView tvMobile;
    public final TextView tvEmail;
    public final View btnCall;
    public final View btnSms;
    public final View btnWhatsapp;
    public final View btnEmail;
    public final View btnRequestContact;
    private ViewContactDialogFragment2 fragment;
    private ContactInformation contact;
    /**
     * The greeting built in setContact and passed to the SMS and btnWhatsapp helpers; it is null
     * until setContact runs.
     */
    private String message;

    private ViewContactBinding(View root) {
        super(root);
        tvDisplayName = root.findViewById(R.id.tv_display_name);
        tvProfileCreatedBy = root.findViewById(R.id.tv_profile_created_by);
        tvContactsViewed = root.findViewById(R.id.tv_contacts_viewed);
        profileImage = root.findViewById(R.id.profile_image);
        closeButton = root.findViewById(R.id.close_button);
        tvMobile = root.findViewById(R.id.tv_mobile);
        tvEmail = root.findViewById(R.id.tv_email);
        btnCall = root.findViewById(R.id.btn_call);
        btnSms = root.findViewById(R.id.btn_sms);
        btnWhatsapp = root.findViewById(R.id.btn_whatsapp);
        btnEmail = root.findViewById(R.id.btn_email);
        btnRequestContact = root.findViewById(R.id.btn_request_contact);
        // The lambdas read the fields at click time, so a later setContact changes what every
        // button uses without registering the listeners again.
        btnCall.setOnClickListener(v -> fragment.dialPhone(contact.getMobile()));
        btnSms.setOnClickListener(v -> fragment.sendSms(contact.getMobile(), message));
        btnWhatsapp.setOnClickListener(v -> fragment.sendWhatsAppMessage(contact.getMobile(), message));
        btnEmail.setOnClickListener(v -> fragment.sendEmail(contact.getEmail()));
        btnRequestContact.setOnClickListener(v -> fragment.requestContact());
    }

    public static ViewContactBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new ViewContactBinding(inflater.inflate(R.layout.view_contact, parent, attachToParent));
    }

    public void setFragment(ViewContactDialogFragment2 fragment) {
        this.fragment = fragment;
    }

    /** Shows the contact; the message sent by SMS or WhatsApp greets the profile by name. */
    public void setContact(ContactInformation contact, String displayName) {
        this.contact = contact;
        // A null displayName is passed to the string resource as an empty string rather than as
        // null.
        message = getRoot().getContext().getString(R.string.view_contact_message, displayName == null ? "" : displayName);
        // This one visibility value drives the number text, the call button and the SMS button
        // together, so the three always show or hide as a group.
        int mobile = fragment.getVisibilityForText(contact.getMobile());
        tvMobile.setText(contact.getMobile());
        tvMobile.setVisibility(mobile);
        btnCall.setVisibility(mobile);
        btnSms.setVisibility(mobile);
        // btnWhatsapp is shown only when the mobile value is exactly VISIBLE and the fragment
        // reports the app as installed. Every other mobile value, including INVISIBLE, gives GONE.
        // For example, VISIBLE with the app missing also gives GONE.
        btnWhatsapp.setVisibility(mobile == View.VISIBLE && fragment.isWhatsAppInstalled() ? View.VISIBLE : View.GONE);
        tvEmail.setText(contact.getEmail());
        tvEmail.setVisibility(fragment.getVisibilityForText(contact.getEmail()));
        btnEmail.setVisibility(fragment.getVisibilityForText(contact.getEmail()));
        ContactInformation.VisibilityType type = contact.getVisibilityType();
        // Exactly two visibility types show the request button, PROFILE_CONTACTS_NOT_VERIFIED and
        // VISIBLE_ON_ACCEPT. Every other type, and null, hides it.
        btnRequestContact.setVisibility(type == ContactInformation.VisibilityType.PROFILE_CONTACTS_NOT_VERIFIED
                || type == ContactInformation.VisibilityType.VISIBLE_ON_ACCEPT ? View.VISIBLE : View.GONE);
    }
}
