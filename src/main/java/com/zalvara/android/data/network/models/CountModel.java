package com.zalvara.android.data.network.models;

/** The member's counts from the server, shown on the tabs. */
public class CountModel {
    /** The member's chats with unread messages. */
    public int chat_new_count;
}
