/*
 * Holds what the verification screen shows: one event's type, error message and registration
 * overview, plus display flags with setters. The package-only constructor starts a new state from
 * the previous one. It copies every flag, header and message, but takes the type, error and
 * overview only from its own arguments. A fresh state starts on USER_CLICKED_ON_VERIFY_PAGE with
 * edit shown, empty header and message, and every other flag false.
 */
package com.zalvara.android.ui.number_verification;

import androidx.annotation.NonNull;

import com.zalvara.android.data.number_verification.data_models.RogOverviewModel;

/**
 * What the number verification screen shows: the last event (type, with its error message or
 * registration overview) and the flags its layout is bound to. Each event gets its own model,
 * which starts with the flags of the one before, so flags set for one event stay until changed.
 */
public class NumberVerificationState {
    @NonNull
    private StateModelType type = StateModelType.USER_CLICKED_ON_VERIFY_PAGE;
    private String errorMessage;
    private RogOverviewModel rogOverviewModel;
    private boolean showLater;
    private boolean showHome;
    private boolean showPrivacy;
    private boolean verifiedState;
    /**
     * The only flag that starts true.
     */
    private boolean showEdit = true;
    private String header = "";
    private boolean headerVisible;
    private String message = "";

    public NumberVerificationState() {
    }

    /**
     * previous must not be null. A new event with a null error message drops the last error, while
     * the flags, header and message carry over.
     */
    NumberVerificationState(NumberVerificationState previous, @NonNull StateModelType type, String errorMessage,
                            RogOverviewModel rogOverviewModel) {
        this.type = type;
        this.errorMessage = errorMessage;
        this.rogOverviewModel = rogOverviewModel;
        // Flags are copied, not shared: later setters on either state leave the other unchanged.
        showLater = previous.showLater;
        showHome = previous.showHome;
        showPrivacy = previous.showPrivacy;
        verifiedState = previous.verifiedState;
        showEdit = previous.showEdit;
        header = previous.header;
        headerVisible = previous.headerVisible;
        message = previous.message;
    }

    @NonNull
    public StateModelType getType() {
        return type;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public RogOverviewModel getRogOverviewModel() {
        return rogOverviewModel;
    }

    public void setShowLater(boolean showLater) {
        this.showLater = showLater;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    public void setShowPrivacy(boolean showPrivacy) {
        this.showPrivacy = showPrivacy;
    }

    public void setVerifiedState(boolean verifiedState) {
        this.verifiedState = verifiedState;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isShowLater() {
        return showLater;
    }

    public boolean isShowHome() {
        return showHome;
    }

    public boolean isShowPrivacy() {
        return showPrivacy;
    }

    public boolean isVerifiedState() {
        return verifiedState;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public String getHeader() {
        return header;
    }

    public boolean isHeaderVisible() {
        return headerVisible;
    }

    public String getMessage() {
        return message;
    }
}
