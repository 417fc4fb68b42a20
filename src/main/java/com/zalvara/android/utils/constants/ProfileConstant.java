package com.zalvara.android.utils.constants;

import com.zalvara.android.data.parcelable_object.ServerDataState;

/** Where the profile list shown last comes from. */
public final class ProfileConstant {
    public static ServerDataState serverDataState = new ServerDataState();

    private ProfileConstant() {
    }
}
