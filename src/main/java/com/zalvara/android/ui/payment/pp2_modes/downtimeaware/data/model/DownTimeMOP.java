package com.zalvara.android.ui.payment.pp2_modes.downtimeaware.data.model;

/** A mode of payment that is down for now, and what to tell the member. */
public class DownTimeMOP {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
