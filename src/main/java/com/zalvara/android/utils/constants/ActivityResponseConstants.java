package com.zalvara.android.utils.constants;

public final class ActivityResponseConstants {
    private ActivityResponseConstants() {
    }

    /**
     * What a profile action submits. The order counts: the snackbar texts are chosen by ordinal
     * (0 interest sent, 1 accepted, 2 ignored, 3 declined, 4 shortlisted, 5 and 12 reminder sent,
     * 9 and 17 interest sent or accepted, 14 cancelled, 18 unblocked, 21 blocked, 22 reported).
     */
    public enum SUBMIT_TYPE {
        SEND_INTEREST, ACCEPT, IGNORE, DECLINE, SHORTLIST, REMINDER, REMINDER_NO, CANCEL_SHORTLIST, PAYMENT,
        PREMIUM_WRITE_MSG, PHONE_NO, SMS, REMINDER_YES, UN_HIDE, CANCEL_YES, PAYMENT_CALL_CTA,
        PAYMENT_ZALVARA_CHAT_CTA, CHAT, UNBLOCK_MEMBER, PAYMENT_WHATSAPP_CTA, PAYMENT_WRITE_MSG, BLOCK_MISUSE,
        ONLY_REPORT_MISUSE, PREMIUM_VIEW_CONTACT, PAYMENT_VIEW_CONTACT
    }

    /** What a verification a profile page asks the member for concerns. */
    public enum ACTIVITY_TYPE { PHOTO, PHONE_NUMBER }
}
